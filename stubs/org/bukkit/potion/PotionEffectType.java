// Stand-in for the Paper server: the effects the plug-in names.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, FIRE_RESISTANCE, HASTE, HUNGER, INVISIBILITY, JUMP_BOOST, MINING_FATIGUE, POISON,
    REGENERATION, RESISTANCE, SLOWNESS, SPEED, STRENGTH, WEAKNESS
}
