/*
 * Runs four mage abilities from "/ability mage N", each with its own per-player cooldown in
 * seconds. The volley and meteor use delayed scheduler tasks, and the pulse acts at once on nearby
 * living entities. Ability 4 sets a per-player flag and a 20-point shield pool. onMageDamage reads
 * both maps when a player who passes the plugin's "mage" class check takes damage. The shield
 * subtracts damage from the pool until the pool breaks, and breaking clears the flag.
 */
package me.meldavel.fatesSMP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public class MageAbilities implements CommandExecutor, Listener {

    private final FatesSMP plugin;
    private final Map<UUID, Map<Integer, Long>> cooldowns = new HashMap<>();
    private final Map<UUID, Double> playerMana = new HashMap<>();
    private final double MAX_MANA = 100.0;
    /**
     * The shield state is split across two maps keyed by UUID: this flag and the remaining points
     * in shieldHealth. onMageDamage needs both.
     */
    private final HashMap<UUID, Boolean> manaShieldActive = new HashMap<>();
    private final HashMap<UUID, Double> shieldHealth = new HashMap<>();

    public MageAbilities(FatesSMP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        // Unlike the gambler command, bad arguments always get a message and return true, so
        // Bukkit prints no usage text.
        if (args.length < 2 || !args[0].equalsIgnoreCase("mage")) {
            player.sendMessage("§cUsage: /ability mage [1-4]");
            return true;
        }

        try {
            int abilityNum = Integer.parseInt(args[1]);
            handleAbility(player, abilityNum);
        } catch (NumberFormatException e) {
            player.sendMessage("§cPlease provide a valid ability number.");
        }
        return true;
    }

    private void handleAbility(Player player, int ability) {
        long now = System.currentTimeMillis();
        int cooldownSeconds = switch (ability) {
            case 1 -> 60;
            case 2 -> 90;
            case 3 -> 120;
            case 4 -> 240;
            default -> 0;
        };

        // Cooldowns are enforced for abilities up to 4
        if (ability <= 4) { // For 1, 2, 3 and 4
            Map<Integer, Long> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
            if (playerCooldowns.containsKey(ability)) {
                // Example: stored 50000 ms, cooldown 90, now 100000 ms gives 50 + 90 - 100 = 40
                // seconds left.
                long secondsLeft = (playerCooldowns.get(ability) / 1000) + cooldownSeconds - (now / 1000);
                if (secondsLeft > 0) {
                    player.sendMessage("§cAbility " + ability + " on cooldown! Wait " + secondsLeft + "s.");
                    return;
                }
            }
            playerCooldowns.put(ability, now);
        }


        switch (ability) {
            case 1 -> castFireballVolley(player);
            case 2 -> castArcanePulse(player);
            case 3 -> castMeteorMark(player);
            case 4 -> {
                UUID uuid = player.getUniqueId();
                manaShieldActive.put(uuid, true);
                // Recasting resets the pool to 20 and re-enables the flag, whatever was left
                // before.
                shieldHealth.put(uuid, 20.0); // 10 hearts of absorption-style health

                player.sendMessage("§b§l[!] §3Mana Shield §finitialized! (20 Points)");
                player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 2f);
            }
        }
    }

    private void castFireballVolley(Player player) {
        // Schedules three tasks at 0, 10 and 20 ticks. Each fireball launches from where the
        // player is looking when its task runs.
        for (int i = 0; i < 3; i++) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                Fireball f = player.launchProjectile(Fireball.class);
                f.setYield(2f);
                f.setIsIncendiary(true);
            }, i * 10L); // 0.5 second delay between shots
        }
    }

    private void castArcanePulse(Player player) {
        player.getNearbyEntities(5, 5, 5).forEach(entity -> {
            if (entity instanceof LivingEntity target && target != player) {
                // Points from the caster to the target with length 1.5. A target 3 blocks east is
                // pushed east at 1.5 per tick.
                Vector knockback = target.getLocation().toVector()
                        .subtract(player.getLocation().toVector())
                        .normalize().multiply(1.5);
                target.setVelocity(knockback);
                target.damage(4.0, player);
            }
        });
        player.getWorld().spawnParticle(Particle.WITCH, player.getLocation(), 100, 1, 1, 1);
    }

    private void castMeteorMark(Player player) {
        // Looks up the entity in the player's line of sight within 30 blocks.
        Entity target = player.getTargetEntity(30);
        if (target == null) {
            player.sendMessage("§cNo target found!");
            return;
        }

        target.sendMessage("§cYou have been marked by a Meteor!");

        // The target's location is read when the task fires 60 ticks later, so the blast follows a
        // target that moves.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Explosion that neither sets fire nor breaks blocks
            Location loc = target.getLocation();
            loc.getWorld().createExplosion(loc, 4f, false, false);

            // Add some extra fire effects for the "Meteor" look
            loc.getWorld().spawnParticle(Particle.FLAME, loc.add(0, 5, 0), 50);
        }, 60L); // 3 seconds later
    }

    @EventHandler
    public void onMageDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        // 1. Check if player is a MAGE
        if (plugin.isPlayerClass(player, "mage")) {

            // 2. If the shield isn't active, exit immediately
            if (!manaShieldActive.getOrDefault(player.getUniqueId(), false)) {
                return;
            }

        } else {
            // If they aren't a mage at all, stop here too
            return;
        }

        // --- SHIELD LOGIC ---
        double damage = event.getFinalDamage();
        double currentShield = shieldHealth.getOrDefault(player.getUniqueId(), 0.0);

        if (currentShield > 0) {
            if (currentShield >= damage) {
                shieldHealth.put(player.getUniqueId(), currentShield - damage);
                event.setDamage(0);
                player.playSound(player.getLocation(), Sound.ENTITY_SHULKER_HURT_CLOSED, 1f, 2f);
            } else {
                double leftover = damage - currentShield;
                shieldHealth.put(player.getUniqueId(), 0.0);
                manaShieldActive.put(player.getUniqueId(), false);
                event.setDamage(leftover);

                player.sendMessage("§b§l[!] §fYour §3Mana Shield §fhas §bSHATTERED§f!");
                player.playSound(player.getLocation(), Sound.BLOCK_GLASS_BREAK, 1f, 0.5f);
                player.spawnParticle(Particle.ENCHANTED_HIT, player.getLocation().add(0,1,0), 20, 0.5, 0.5, 0.5, 0.1);
            }
        }
    }
}
