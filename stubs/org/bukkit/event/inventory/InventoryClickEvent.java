// Stand-in for the Paper server: a player moves one item into an open inventory, which is also the
// view, titled. A plain click places it from the cursor; a shift-click moves it from its slot.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final Inventory view;
    private final ItemStack item;
    private final boolean shiftClick;
    private final Player whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(Inventory view, ItemStack item, boolean shiftClick, Player whoClicked) {
        this.view = view;
        this.item = item;
        this.shiftClick = shiftClick;
        this.whoClicked = whoClicked;
    }

    public Inventory getView() {
        return view;
    }

    public ItemStack getCursor() {
        return shiftClick ? null : item;
    }

    public ItemStack getCurrentItem() {
        return shiftClick ? item : null;
    }

    public boolean isShiftClick() {
        return shiftClick;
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
