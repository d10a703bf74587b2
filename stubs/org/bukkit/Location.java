// Stand-in for the Paper server: a place in the world, facing by yaw alone.
package org.bukkit;

import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Location, keeps no pitch, so getDirection always gives a level vector, y zero,
 * as at pitch zero.
 */
public class Location {

    private final World world;
    private double x, y, z;
    private final float yaw;

    public Location(World world, double x, double y, double z, float yaw) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    // Yaw 0 faces +z, 90 faces -x
    public Vector getDirection() {
        double radians = Math.toRadians(yaw);
        return new Vector(-Math.sin(radians), 0, Math.cos(radians));
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw);
    }

    @Override
    public String toString() {
        return String.format("%.1f %.1f %.1f yaw %.0f", x, y, z, yaw);
    }
}
