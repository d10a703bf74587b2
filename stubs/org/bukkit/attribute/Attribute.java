// Stand-in for the Paper server: the attributes the plug-in reads, with a player's base values.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH(20), MOVEMENT_SPEED(0.1), ATTACK_DAMAGE(1);

    final double base;

    Attribute(double base) {
        this.base = base;
    }
}
