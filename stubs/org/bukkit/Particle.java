// Stand-in for the Paper server: the particles the plug-in names.
package org.bukkit;

public enum Particle {
    CAMPFIRE_COSY_SMOKE, CLOUD, CRIT, DAMAGE_INDICATOR, DRAGON_BREATH, ENCHANTED_HIT, FISHING, FLAME,
    HAPPY_VILLAGER, SMOKE, SNOWFLAKE, SWEEP_ATTACK, TOTEM_OF_UNDYING, WHITE_SMOKE, WITCH
}
