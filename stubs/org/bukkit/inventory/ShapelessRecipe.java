// Stand-in for the Paper server: a recipe whose ingredients may lie in any cells.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapelessRecipe extends Recipe {

    private final List<Material> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        super(result);
    }

    public ShapelessRecipe addIngredient(Material ingredient) {
        ingredients.add(ingredient);
        return this;
    }

    // The grid holds these ingredients and nothing else
    @Override
    public boolean matches(Material[] grid) {
        List<Material> left = new ArrayList<>(ingredients);
        for (Material cell : grid) {
            if (cell != null && !left.remove(cell)) return false;
        }
        return left.isEmpty();
    }
}
