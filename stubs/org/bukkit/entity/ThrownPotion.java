// Stand-in for the Paper server: a thrown potion that keeps its item; it never lands.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Entity {

    private ItemStack item;

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public String describe() {
        return super.describe() + ", item " + item;
    }
}
