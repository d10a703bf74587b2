// Stand-in for the Paper server: a crafting recipe, matched against a 3x3 grid of materials
// (null for an empty cell), row by row.
package org.bukkit.inventory;

import org.bukkit.Material;

public interface Recipe {
    ItemStack getResult();

    boolean matches(Material[] grid);
}
