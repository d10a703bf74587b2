// Stand-in for the Paper server: a player places the item on the cursor into an open inventory,
// which is also the view, titled.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final Inventory view;
    private final ItemStack cursor;
    private final Player whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory view, ItemStack cursor, Player whoClicked) {
        this.view = view;
        this.cursor = cursor;
        this.whoClicked = whoClicked;
    }

    public Inventory getView() {
        return view;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
