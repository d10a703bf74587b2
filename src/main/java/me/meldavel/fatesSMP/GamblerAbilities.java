/*
 * Turns the "/ability gambler N" command into one of three chance-based abilities, each with its
 * own per-player cooldown. onCommand parses the ability number and handleAbility checks and
 * records the cooldown around the cast. The dice roll and jackpot resolve at once. The all-in
 * ability adds the caster to a shared set. While the caster is in that set, onDamage doubles their
 * hits. After five seconds a scheduled task removes them from the set and applies the debuffs.
 */
package me.meldavel.fatesSMP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GamblerAbilities implements CommandExecutor, Listener {

    private final JavaPlugin plugin;
    /**
     * Maps each player's UUID to a map from ability number to the time of its last cast, in epoch
     * milliseconds. Inner maps are created on first use and are not removed anywhere in this
     * class.
     */
    private final Map<UUID, Map<Integer, Long>> cooldowns = new HashMap<>();
    /**
     * Holds the UUIDs of players whose all-in is running. castAllIn adds to it, its delayed task
     * removes from it, and onDamage reads it on every hit.
     */
    private final Set<UUID> allInActive = new HashSet<>();

    public GamblerAbilities(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;
        // Returning false makes Bukkit show the command's usage text. Non-player senders are
        // ignored without a message.
        if (args.length < 2 || !args[0].equalsIgnoreCase("gambler")) return false;

        try {
            int abilityNum = Integer.parseInt(args[1]);
            handleAbility(player, abilityNum);
        } catch (NumberFormatException e) {
            player.sendMessage("§cUsage: /ability gambler [1-3]");
        }
        return true;
    }

    private void handleAbility(Player player, int ability) {
        long now = System.currentTimeMillis();
        // Ability numbers outside 1-3 get a cooldown of 0, so they never wait. They also match no
        // cast case.
        int cooldownSeconds = switch (ability) {
            case 1 -> 240; // 4 Mins
            case 2 -> 120; // 2 Mins
            case 3 -> 240; // 4 Mins
            default -> 0;
        };

        Map<Integer, Long> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        if (playerCooldowns.containsKey(ability)) {
            // Whole seconds are compared. Example: last cast at 100500 ms, now 200000 ms, cooldown
            // 240 gives 100 + 240 - 200 = 140 seconds left.
            long secondsLeft = (playerCooldowns.get(ability) / 1000) + cooldownSeconds - (now / 1000);
            if (secondsLeft > 0) {
                player.sendMessage("§cThe dice aren't ready! Wait " + secondsLeft + "s.");
                return;
            }
        }

        switch (ability) {
            case 1 -> castDiceRoll(player);
            case 2 -> castAllIn(player);
            case 3 -> castJackpot(player);
        }
        // The timestamp is stored only after a cast has run. The cooldown-blocked path returns
        // before reaching this line.
        playerCooldowns.put(ability, now);
    }

    // --- 1: Dice Roll ---
    private void castDiceRoll(Player player) {
        // The upper bound is exclusive, so roll is 1 to 4, one per case below.
        int roll = ThreadLocalRandom.current().nextInt(1, 5); // 25% Each

        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 0.5f);

        switch (roll) {
            case 1 -> {
                // Durations are in ticks at 20 per second, so 400 is 20 seconds. Amplifier 2 is
                // level III.
                player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 400, 2));
                player.sendMessage("§6§lDICE ROLL: §eHuge Strength!");
            }
            case 2 -> {
                player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 1));
                player.sendMessage("§0§lDICE ROLL: §cWeakness... Unlucky.");
            }
            case 3 -> {
                // Heal
                double health = player.getHealth();
                double max = player.getAttribute(Attribute.MAX_HEALTH).getValue();
                // Health is in half-hearts, so 8.0 heals four hearts. It is capped at the
                // max-health attribute, so 18 of 20 becomes 20.
                player.setHealth(Math.min(max, health + 8.0));
                player.sendMessage("§d§lDICE ROLL: §aBig Heal!");
            }
            case 4 -> {
                player.damage(6.0);
                player.sendMessage("§4§lDICE ROLL: §cThe dice bite back! (Damage)");
            }
        }
    }

    private void castAllIn(Player player) {
        allInActive.add(player.getUniqueId());
        player.sendMessage("§c§lALL IN! §fDouble damage for 5 seconds...");
        player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(), 50, 0.5, 1, 0.5);

        // After 100 ticks (5 seconds) the bonus ends because the UUID leaves the set. Slowness,
        // weakness and hunger, each level III, then last 10 seconds.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            allInActive.remove(player.getUniqueId());
            player.sendMessage("§8The rush ends... You are exhausted.");
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 200, 2));
            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 2));
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 2));
        }, 100L);
    }

    // --- 3: JACKPOT ---
    private void castJackpot(Player player) {
        double chance = ThreadLocalRandom.current().nextDouble();
        // nextDouble returns a value in [0, 1), so the win branch is taken about 5% of the time.
        if (chance <= 0.05) { // Win
            player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue());

            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, 2)); // 60s
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 1200, 2)); // 60s
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 2)); // 20s

            player.sendMessage("§6§l§k!!!§6§l ULTIMATE JACKPOT §6§l§k!!!");
            player.getWorld().playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, player.getLocation(), 200, 1, 1, 1);
        } else { // Lose
            player.sendMessage("§7The House always wins. §c-2 Hearts.");
            player.damage(4.0); // Strips 2 hearts
            player.getWorld().playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            player.getWorld().spawnParticle(Particle.SMOKE, player.getLocation(), 20, 0.5, 1, 0.5);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player attacker) {
            if (allInActive.contains(attacker.getUniqueId())) {
                // Only events whose damager is the player entity itself are doubled, for example 7
                // becomes 14.
                event.setDamage(event.getDamage() * 2.0);
                attacker.getWorld().spawnParticle(Particle.CRIT, event.getEntity().getLocation(), 10);
            }
        }
    }
}
