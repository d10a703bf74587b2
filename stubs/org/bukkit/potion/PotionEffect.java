// Stand-in for the Paper server: an effect for a number of ticks; amplifier 0 is level I.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier);
    }
}
