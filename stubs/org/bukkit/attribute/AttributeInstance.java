// Stand-in for the Paper server: one attribute of an entity; no modifiers, so its value is its base.
package org.bukkit.attribute;

public class AttributeInstance {

    private double base;

    public AttributeInstance(Attribute attribute) {
        base = attribute.base;
    }

    public double getBaseValue() {
        return base;
    }

    public void setBaseValue(double value) {
        base = value;
    }

    public double getValue() {
        return base;
    }
}
