// Stand-in for the Paper server: something in the world. Nothing moves it: its velocity is kept,
// not applied.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {

    private final UUID uuid = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private String name;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private float fallDistance;

    // Called by World when the entity enters it
    public void place(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // Only players read messages
    public void sendMessage(String message) {
    }

    // Every other entity whose place lies within the given distance on each axis
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream().filter(e -> e != this
                && Math.abs(e.location.getX() - location.getX()) <= x
                && Math.abs(e.location.getY() - location.getY()) <= y
                && Math.abs(e.location.getZ() - location.getZ()) <= z).toList();
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }

    // One line of state for the console's status
    public String describe() {
        return name + " at " + location + ", velocity " + velocity
                + (fireTicks > 0 ? ", fire ticks " + fireTicks : "") + ", data " + data;
    }
}
