// Stand-in for the Paper server: the one world, a list of entities. Particles and sounds show
// nothing; explosions are only told.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class World {

    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            return add(type.getConstructor().newInstance(), type.getSimpleName(), location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot spawn " + type.getSimpleName(), e);
        }
    }

    // Places an entity; one that is not a player is numbered after its type, e.g. Zombie1
    public <T extends Entity> T add(T entity, String name, Location location) {
        if (!(entity instanceof Player)) name += counts.merge(name, 1, Integer::sum);
        entity.place(name, location);
        entities.add(entity);
        Bukkit.getServer().print(name + " spawned at " + location);
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count, double... offsets) {
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        Bukkit.getServer().print("Explosion of power " + power + " at " + location);
        return true;
    }
}
