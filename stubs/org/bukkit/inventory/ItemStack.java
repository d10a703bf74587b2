// Stand-in for the Paper server: a stack of one material; its meta is copied in and out.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack {

    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    // Potions get a PotionMeta
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        // Air gets a plain ItemMeta here, while the real server gives null for air, since air
        // cannot hold meta.
        return type.name().endsWith("POTION") ? new PotionMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Passing null throws a NullPointerException here, whereas the real ItemStack accepts null
        // and clears the meta.
        this.meta = meta.clone();
        return true;
    }

    // The same material and meta, whatever the amount
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta != null ? " " + meta : "");
    }
}
