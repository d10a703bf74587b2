// Stand-in for the Paper server: a crafting recipe and its result, matched against a 3x3 grid of
// materials (null for an empty cell), row by row.
package org.bukkit.inventory;

import org.bukkit.Material;

public abstract class Recipe {

    private final ItemStack result;

    protected Recipe(ItemStack result) {
        this.result = result.clone();
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public abstract boolean matches(Material[] grid);
}
