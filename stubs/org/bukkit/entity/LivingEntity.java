// Stand-in for the Paper server: an entity with health, attributes and potion effects. Effects are
// only kept until they run out; they do nothing on their own.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new EnumMap<>(PotionEffectType.class);
    private double health = 20;

    public double getHealth() {
        return Math.min(health, getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    /**
     * Accepts any value, unlike Bukkit, which throws IllegalArgumentException outside zero to max
     * health; getHealth clamps instead.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        effectEnds.put(effect.type(), Bukkit.getScheduler().getCurrentTick() + effect.duration());
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return activeEffects().containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    private Map<PotionEffectType, PotionEffect> activeEffects() {
        long now = Bukkit.getScheduler().getCurrentTick();
        effects.keySet().removeIf(type -> effectEnds.get(type) <= now);
        return effects;
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    // The listeners may change or cancel the hit; a fatal one asks for a resurrection. The dead take
    // no more hits.
    public void damage(double amount, Entity source) {
        // No invulnerability ticks or armour apply here, unlike the server.
        if (getHealth() <= 0) return;
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, amount)
                : new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        double left = getHealth() - event.getFinalDamage();
        if (left > 0) {
            health = left;
            return;
        }
        EntityResurrectEvent resurrect = new EntityResurrectEvent(this);
        resurrect.setCancelled(!holdsTotem());
        Bukkit.getServer().getPluginManager().callEvent(resurrect);
        if (!resurrect.isCancelled()) {
            useTotem();
            // Sets health to 1 but grants none of the totem's potion effects, unlike vanilla.
            health = 1;
            Bukkit.getServer().print(getName() + " was saved by a totem of undying");
            return;
        }
        health = 0;
        Bukkit.getServer().print(getName() + " died");
        if (!(this instanceof Player)) remove();
    }

    /**
     * Only Player overrides this here, so no mob is resurrected, though in vanilla any living
     * entity holding a totem can be.
     */
    boolean holdsTotem() {
        return false;
    }

    void useTotem() {
    }

    public <T extends Entity> T launchProjectile(Class<T> type) {
        T projectile = getWorld().spawn(getLocation(), type);
        projectile.setVelocity(getLocation().getDirection());
        return projectile;
    }

    // The nearest entity on the line of sight, within a block of it
    public Entity getTargetEntity(int maxDistance) {
        Entity target = null;
        double nearest = maxDistance;
        for (Entity entity : getNearbyEntities(maxDistance, maxDistance, maxDistance)) {
            var toEntity = entity.getLocation().toVector().subtract(getLocation().toVector());
            var direction = getLocation().getDirection();
            double along = toEntity.dot(direction);
            if (along > 0 && along <= nearest && toEntity.subtract(direction.multiply(along)).length() <= 1) {
                target = entity;
                nearest = along;
            }
        }
        return target;
    }

    @Override
    public String describe() {
        StringBuilder line = new StringBuilder(super.describe()).append(", health ").append(getHealth())
                .append('/').append(getAttribute(Attribute.MAX_HEALTH).getValue())
                .append(", speed ").append(getAttribute(Attribute.MOVEMENT_SPEED).getValue())
                .append(", attack ").append(getAttribute(Attribute.ATTACK_DAMAGE).getValue()).append(", effects [");
        long now = Bukkit.getScheduler().getCurrentTick();
        activeEffects().values().forEach(e -> line.append(' ').append(e.type()).append(' ').append(e.amplifier())
                .append(" (").append(effectEnds.get(e.type()) - now).append(" ticks)"));
        return line.append(" ]").toString();
    }
}
