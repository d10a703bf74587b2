/*
 * Runs four samurai abilities from "/ability samurai <n>" with per-player, per-ability cooldowns,
 * and hooks combat for two of them. onCommand parses the number, and handleAbility checks the
 * cooldown map, casts the ability and then records the cast time. Ability 3 only adds the player
 * to backstabReady, and onCombat uses that on a later hit from behind. onCombat also strips
 * invisibility from any player who deals damage, whatever gave it.
 */
package me.meldavel.fatesSMP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class SamuraiAbilities implements CommandExecutor, Listener {

    private final JavaPlugin plugin;
    /**
     * Player UUID maps to ability number, which maps to the last cast time in epoch milliseconds.
     */
    private final Map<UUID, Map<Integer, Long>> cooldowns = new HashMap<>();
    /**
     * Players armed by ability 3. An entry is removed only when a backstab lands.
     */
    private final Set<UUID> backstabReady = new HashSet<>();

    public SamuraiAbilities(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-player senders get true, so no usage text is shown to them.
        if (!(sender instanceof Player player)) return true;

        // Returning false makes Bukkit show the command's usage message.
        if (args.length < 2 || !args[0].equalsIgnoreCase("samurai")) return false;

        try {
            // Any integer parses, so numbers outside 1 to 4 still reach handleAbility.
            int abilityNum = Integer.parseInt(args[1]);
            handleAbility(player, abilityNum);
        } catch (NumberFormatException e) {
            player.sendMessage("§cUsage: /ability samurai [1-4]");
        }

        return true;
    }

    private void handleAbility(Player player, int ability) {
        long now = System.currentTimeMillis();
        int cooldownSeconds = switch (ability) {
            case 1 -> 60;
            case 2 -> 120;
            case 3 -> 240;
            case 4 -> 240;
            // Unknown numbers get no cooldown and cast nothing below, but their time is still
            // recorded.
            default -> 0;
        };

        Map<Integer, Long> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        if (playerCooldowns.containsKey(ability)) {
            // Both times are cut to whole seconds before subtracting. For example, a cast at
            // 1000.9 s with a 60 s cooldown, checked at 1060.2 s, gives 1000 + 60 - 1060 = 0, so
            // the ability is ready after 59.3 s.
            long secondsLeft = ((playerCooldowns.get(ability) / 1000) + cooldownSeconds) - (now / 1000);
            if (secondsLeft > 0) {
                player.sendMessage("§cSamurai ability " + ability + " on cooldown! Wait " + secondsLeft + "s.");
                return;
            }
        }

        switch (ability) {
            case 1 -> castShadowDash(player);
            case 2 -> castInvisibility(player);
            case 3 -> {
                backstabReady.add(player.getUniqueId());
                player.sendMessage("§8[§7!§8] §fYour next strike from behind will deal §cDouble Damage§f!");
            }
            case 4 -> castSmokeBomb(player);
        }

        // A blocked attempt returned above, so only a successful cast restarts the cooldown.
        playerCooldowns.put(ability, now);
    }

    private void castShadowDash(Player player) {
        // The look direction is scaled to length 2, and then Y is forced to 0.2, so looking up or
        // down does not launch the player vertically.
        Vector dir = player.getLocation().getDirection().normalize().multiply(2.0);
        player.setVelocity(dir.setY(0.2));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1f, 1.5f);

        // The check waits 2 ticks so the dash has moved the player first. It then deals 6 damage
        // to every other living entity within 2 blocks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            player.getNearbyEntities(2, 2, 2).forEach(entity -> {
                if (entity instanceof LivingEntity target && target != player) {
                    target.damage(6.0, player);
                    target.getWorld().spawnParticle(Particle.SWEEP_ATTACK, target.getLocation().add(0, 1, 0), 1);
                }
            });
        }, 2L);
    }

    private void castInvisibility(Player player) {
        // 1200 ticks is 60 seconds. The two false flags make the effect non-ambient and hide its
        // particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 1200, 0, false, false));
        player.sendMessage("§7You have vanished into the shadows...");
        player.getWorld().spawnParticle(Particle.WHITE_SMOKE, player.getLocation(), 30, 0.5, 1.0, 0.5);
    }

    private void castSmokeBomb(Player player) {
        AreaEffectCloud cloud = player.getWorld().spawn(player.getLocation(), AreaEffectCloud.class);
        cloud.setRadius(5.0f);
        // The cloud lasts 200 ticks, 10 seconds, and gives Blindness for 100 ticks, 5 seconds, to
        // entities inside its 5-block radius.
        cloud.setDuration(200);
        cloud.setParticle(Particle.CAMPFIRE_COSY_SMOKE);
        cloud.addCustomEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0), true);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 2f);
    }

    @EventHandler
    public void onCombat(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) return;

        if (attacker.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            attacker.removePotionEffect(PotionEffectType.INVISIBILITY);
            attacker.sendMessage("§cInvisibility broken!");
        }

        if (backstabReady.contains(attacker.getUniqueId()) && event.getEntity() instanceof LivingEntity target) {

            // Y is zeroed so only horizontal facing is compared. A dot product above 0.8 means the
            // two facings are less than about 37 degrees apart.
            Vector attackerDir = attacker.getLocation().getDirection().setY(0).normalize();
            Vector targetDir = target.getLocation().getDirection().setY(0).normalize();

            // Both facing roughly the same way means the hit comes from behind
            if (targetDir.dot(attackerDir) > 0.8) {
                event.setDamage(event.getDamage() * 2.0);
                attacker.sendMessage("§c§lBACKSTAB!");
                target.getWorld().spawnParticle(Particle.CRIT, target.getLocation().add(0, 1, 0), 20);
                // The readiness is used up only by a landed backstab, so a hit from the front
                // leaves it armed.
                backstabReady.remove(attacker.getUniqueId());
            }
        }
    }
}
