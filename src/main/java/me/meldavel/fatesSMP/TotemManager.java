package me.meldavel.fatesSMP;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Gives the custom totems their "favor" when one saves a player. The totem is recognised by the
 * "totem_type" tag that createTotem puts on it. Durations are in ticks, at 20 ticks per second.
 */
public class TotemManager implements Listener {

    private final FatesSMP plugin;

    public TotemManager(FatesSMP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onTotemUse(EntityResurrectEvent event) {
        // A cancelled resurrection means no totem is held, so there is no favor to give.
        if (event.isCancelled() || !(event.getEntity() instanceof Player player)) return;

        // The main hand's totem is the one used, else the off hand's.
        ItemStack totem = player.getInventory().getItemInMainHand();
        if (totem.getType() != Material.TOTEM_OF_UNDYING) totem = player.getInventory().getItemInOffHand();
        if (!totem.hasItemMeta()) return;

        NamespacedKey key = new NamespacedKey(plugin, "totem_type");
        String type = totem.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);

        // Totems without the tag stay plain totems.
        if (type == null) return;

        switch (type) {
            case "casino" -> handleCasinoTotem(player, event);
            case "time" -> handleTimeTotem(player);
            case "ghost" -> handleGhostTotem(player);
        }
    }

    private void handleCasinoTotem(Player player, EntityResurrectEvent event) {
        // Gamblers have the edge: 75% against 50% for everyone else.
        double odds = plugin.isPlayerClass(player, "gambler") ? 0.75 : 0.5;
        if (ThreadLocalRandom.current().nextDouble() < odds) {
            player.sendMessage("§6§lCASINO: §aThe house pays out. You live!");
            player.getWorld().playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, player.getLocation(), 100, 0.5, 1, 0.5);
        } else {
            // Cancelling the resurrection lets the fatal hit kill the player.
            event.setCancelled(true);
            player.sendMessage("§6§lCASINO: §cThe house always wins...");
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    private void handleTimeTotem(Player player) {
        // Slowness 255 for 100 ticks (5 s) stops every other living entity within 10 blocks.
        player.getNearbyEntities(10, 10, 10).forEach(entity -> {
            if (entity instanceof LivingEntity target) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 100, 255));
                target.setVelocity(new Vector(0, 0, 0));
            }
        });
        player.sendMessage("§b§lTIME STOP! §7Everything around you is frozen.");
        player.getWorld().playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 0.5f);
        player.getWorld().spawnParticle(Particle.SNOWFLAKE, player.getLocation(), 100, 5, 1, 5);
    }

    private void handleGhostTotem(Player player) {
        // 200 ticks is 10 seconds, with ambient and particles both off.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0, false, false));
        player.sendMessage("§f§lPHASED! §7Now you see me...");
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
        player.getWorld().spawnParticle(Particle.WHITE_SMOKE, player.getLocation(), 30, 0.5, 1.0, 0.5);
    }
}
