/*
 * Allows one class per player through crafted unlock items, recognised by an unlocks_class string
 * in the result's persistent data. onPrepareCraft blanks the result for a crafter who already has
 * a player_class entry. onCraft writes the item's class into the player's persistent data when the
 * result is taken, without checking for an existing class itself; only the prepare step blocks a
 * second one.
 */
package me.meldavel.fatesSMP;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ClassCraftListener implements Listener {

    private final FatesSMP plugin;

    public ClassCraftListener(FatesSMP plugin) {
        this.plugin = plugin;
    }

    /**
     * This prevents the player from even seeing the result in the table
     * if they have already picked a class.
     */
    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        ItemStack result = event.getInventory().getResult();
        if (result == null || !result.hasItemMeta()) return;

        NamespacedKey unlockKey = new NamespacedKey(plugin, "unlocks_class");
        String classToUnlock = result.getItemMeta().getPersistentDataContainer().get(unlockKey, PersistentDataType.STRING);

        if (classToUnlock != null) {
            // The first viewer of the crafting inventory is taken as the crafter and cast to
            // Player.
            Player player = (Player) event.getViewers().get(0);
            // Only the key's presence is checked, not its value, so any stored class hides the
            // result.
            NamespacedKey playerClassKey = new NamespacedKey(plugin, "player_class");

            // --- FATE-LOCK CHECK ---
            if (player.getPersistentDataContainer().has(playerClassKey, PersistentDataType.STRING)) {
                // If they have a class, "cancel" the result by setting it to null/air
                event.getInventory().setResult(null);
            }
        }
    }

    /**
     * Final catch-all for clicking the result slot
     */
    @EventHandler
    public void onCraft(CraftItemEvent event) {
        ItemStack item = event.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        NamespacedKey unlockKey = new NamespacedKey(plugin, "unlocks_class");
        String classToUnlock = item.getItemMeta().getPersistentDataContainer().get(unlockKey, PersistentDataType.STRING);

        if (classToUnlock != null) {
            Player player = (Player) event.getWhoClicked();
            NamespacedKey playerClassKey = new NamespacedKey(plugin, "player_class");

            // Save the class choice
            player.getPersistentDataContainer().set(playerClassKey, PersistentDataType.STRING, classToUnlock);

            // The class is shown upper-cased here but stored, and quoted in the command hint,
            // exactly as the item data holds it.
            player.sendMessage("§a§lPATH CHOSEN! §fYou are now a §e" + classToUnlock.toUpperCase() + "§f.");
            player.sendMessage("§7You can now use §b/ability " + classToUnlock + "§7 commands.");

        }
    }
}
