// Stand-in for the Paper server: the base potions the plug-in names.
package org.bukkit.potion;

public enum PotionType {
    HEALING, SLOWNESS
}
