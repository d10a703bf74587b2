// Stand-in for the Paper server: a fireball that keeps what is set on it; it never lands.
package org.bukkit.entity;

public class Fireball extends Entity {

    private float yield;
    private boolean incendiary;

    public void setYield(float yield) {
        this.yield = yield;
    }

    public void setIsIncendiary(boolean incendiary) {
        this.incendiary = incendiary;
    }

    @Override
    public String describe() {
        return super.describe() + ", yield " + yield + ", incendiary " + incendiary;
    }
}
