// Stand-in for the Paper server: a player takes a crafting result.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent {

    private final ItemStack result;
    private final Player whoClicked;

    public CraftItemEvent(ItemStack result, Player whoClicked) {
        this.result = result;
        this.whoClicked = whoClicked;
    }

    public ItemStack getCurrentItem() {
        return result;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }
}
