/*
 * Lets a player right-click while holding a dragon egg to clear their stored class, once. The
 * count of resets sits in the player's persistent data under resets_used, beside the player_class
 * entry that ClassCraftListener writes. Once player_class is removed, the crafting check no longer
 * hides class results, so the player can craft a new one.
 */
package me.meldavel.fatesSMP;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ClassResetListener implements Listener {

    private final FatesSMP plugin;

    public ClassResetListener(FatesSMP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDragonEggInteract(PlayerInteractEvent event) {
        // Both air and block right-clicks count; left clicks are ignored.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        ItemStack item = event.getItem();
        // The held item is checked, so right-clicking a placed egg block while holding something
        // else does nothing here.
        if (item == null || item.getType() != Material.DRAGON_EGG) return;

        Player player = event.getPlayer();
        PersistentDataContainer container = player.getPersistentDataContainer();
        NamespacedKey classKey = new NamespacedKey(plugin, "player_class");
        NamespacedKey resetKey = new NamespacedKey(plugin, "resets_used");

        // Check how many resets they have used (0 if they haven't used it yet)
        int resetsUsed = container.getOrDefault(resetKey, PersistentDataType.INTEGER, 0);

        // --- LIMIT CHECK: ONLY 1 FREE RESET ---
        if (resetsUsed >= 1) {
            // Example: a stored count of 1 from an earlier reset is stopped here, and this
            // right-click is cancelled.
            player.sendMessage("§cYou have already used your one-time class reset!");
            event.setCancelled(true);
            return;
        }

        // A player with no class gets a message, uses no reset, and the event is not cancelled, so
        // the egg's normal right-click still goes ahead.
        if (container.has(classKey, PersistentDataType.STRING)) {
            String oldClass = container.get(classKey, PersistentDataType.STRING);

            // 1. Clear their bond
            container.remove(classKey);

            // 2. Increment their reset count so they can't do it again
            container.set(resetKey, PersistentDataType.INTEGER, resetsUsed + 1);

            player.sendMessage("§d§lBOND BROKEN! §fYou are no longer a §e" + oldClass.toUpperCase() + "§f.");
            player.sendMessage("§7This was your 1-time reset. Choose your next path wisely!");

            // Visual feedback
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
            player.getWorld().spawnParticle(Particle.DRAGON_BREATH, player.getLocation().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.1);

            // Cancelled so a successful reset does not also go on as a normal use of the egg.
            event.setCancelled(true);
        } else {
            player.sendMessage("§cYou don't have a class bond to break yet.");
        }
    }
}
