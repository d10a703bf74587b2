// Stand-in for the Paper server: a recipe whose three rows of three must equal the grid.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends Recipe {

    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] shape;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(result);
    }

    public ShapedRecipe shape(String... rows) {
        shape = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    // A blank in the shape wants an empty cell
    @Override
    public boolean matches(Material[] grid) {
        for (int i = 0; i < 9; i++) {
            if (grid[i] != ingredients.get(shape[i / 3].charAt(i % 3))) return false;
        }
        return true;
    }
}
