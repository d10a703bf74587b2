// Stand-in for the Paper server: a crafting grid shows its result to the player at it.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class PrepareItemCraftEvent {

    private final Inventory inventory;
    private final Player viewer;

    public PrepareItemCraftEvent(Inventory inventory, Player viewer) {
        this.inventory = inventory;
        this.viewer = viewer;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public List<Player> getViewers() {
        return List.of(viewer);
    }
}
