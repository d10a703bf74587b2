/*
 * Applies custom effects when a player drinks a potion whose item data carries a "potion_type"
 * string, and heals bloodlust drinkers when they hit. onPotionDrink reads that tag and hands the
 * player to the matching handler. Several handlers start repeating scheduler tasks that stop after
 * a fixed number of runs or once the player is offline, while others schedule one delayed
 * follow-up. The mutation handler shares unmutatedBases with its restore tasks. The bloodlust
 * handler and onBloodlustHit share bloodlustUsers, which decides whether an attacker's hits heal
 * them.
 */
package me.meldavel.fatesSMP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class PotionManager implements Listener {

    private final FatesSMP plugin;
    /**
     * Players whose hits heal them, each with their latest bloodlust drink. Each entry is added on
     * drinking bloodlust and removed by that drink's task scheduled 20 seconds later.
     */
    private final Map<UUID, Object> bloodlustUsers = new HashMap<>();
    /**
     * Each mutated attribute's base value from before the mutations still running on it, so a
     * second drink restores that value and not the first drink's change.
     */
    private final Map<UUID, Map<Attribute, Double>> unmutatedBases = new HashMap<>();

    public PotionManager(FatesSMP plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPotionDrink(PlayerItemConsumeEvent event) {
        // Food, milk and other consumables are rejected here, before the item meta is read.
        if (event.getItem().getType() != Material.POTION) return;
        
        Player player = event.getPlayer();
        // The key takes this plugin's namespace, so only tags written under the same plugin and
        // key name are found.
        NamespacedKey key = new NamespacedKey(plugin, "potion_type");
        String type = event.getItem().getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);

        // Untagged potions return here, and the event is never cancelled, so the potion is still
        // drunk normally.
        if (type == null) return;

        // A type string that matches no case falls through and does nothing.
        switch (type) {
            case "roll": handleRollPotion(player); break;
            case "bunny": handleBunnyPotion(player); break;
            case "overcharge": handleOverchargePotion(player); break;
            case "windstep": handleWindstepPotion(player); break;
            case "magnet": handleMagnetPotion(player); break;
            case "inferno": handleInfernoPotion(player); break;
            case "mutation": handleMutationPotion(player); break;
            case "tidal": handleTidalPotion(player); break;
            case "bloodlust": handleBloodlustPotion(player); break;
        }
    }

    private void handleRollPotion(Player player) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        if (random.nextBoolean()) {
            // Durations are in ticks at 20 per second, so 200 ticks is 10 seconds, and amplifier 1
            // is level II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
            player.sendMessage("§a§lROLL: §7Lucky! Regeneration applied.");
        } else {
            player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 200, 1));
            player.sendMessage("§c§lROLL: §7Unlucky... Hunger applied.");
        }
    }

    private void handleBunnyPotion(Player player) {
        // Jump Boost III lasts 5 seconds and Speed II lasts 10 seconds.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 100, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
        player.sendMessage("§a§lHOP! §7You feel light as a rabbit.");
        player.playSound(player.getLocation(), Sound.ENTITY_RABBIT_JUMP, 1f, 1f);
    }

    private void handleOverchargePotion(Player player) {
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 300, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 2));
        player.sendMessage("§6§lOVERCHARGED! §7Mine fast, but prepare for the crash...");

        // 20 * 15 = 300 ticks, the same length as the Haste and Speed above, so Mining Fatigue II
        // starts as they end; it is skipped if the player has left.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 200, 1));
                player.sendMessage("§8The overcharge has worn off. You are exhausted.");
                player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.5f, 0.5f);
            }
        }, 20 * 15L);
    }

    private void handleWindstepPotion(Player player) {
        player.sendMessage("§f§lWINDSTEP! §7You feel light as air.");

        // Speed III lasts 600 ticks, and the timer below runs once per tick for 600 runs, so fall
        // protection lasts exactly as long as the speed.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 2));
        new BukkitRunnable() {
            int ticksActive = 0;

            @Override
            public void run() {
                // ticksActive counts runs, and at one run per tick the limit of 600 is 30 seconds.
                if (!player.isOnline() || ticksActive >= 600) {
                    this.cancel();
                    return;
                }
                // Zeroing fall distance on every tick means a landing from any height deals no
                // fall damage while the task runs.
                if (player.getFallDistance() > 0) {
                    player.setFallDistance(0f);
                }
                // Particles appear only on even runs, which is every second tick.
                if (ticksActive % 2 == 0) {
                    player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation().add(0, 0.1, 0), 2, 0.2, 0.1, 0.2, 0.01);
                }

                ticksActive++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void handleMagnetPotion(Player player) {
        player.sendMessage("§3§lMAGNETIZED! §7Items are flying toward you.");

        new BukkitRunnable() {
            int timer = 0;
            @Override
            public void run() {
                // 400 runs at one per tick is 20 seconds of pull.
                if (!player.isOnline() || timer >= 400) {
                    this.cancel();
                    return;
                }
                // The box reaches 10 blocks each way. Velocity is replaced rather than added on
                // every tick, so items move toward the player at a steady 0.5 instead of speeding
                // up.
                player.getNearbyEntities(10, 10, 10).forEach(entity -> {
                    if (entity instanceof Item || entity instanceof ExperienceOrb) {
                        Vector direction = player.getLocation().toVector()
                                .subtract(entity.getLocation().toVector()).normalize();
                        entity.setVelocity(direction.multiply(0.5));
                    }
                });

                // Snowflakes spawn on every fifth run.
                if (timer % 5 == 0) {
                    player.getWorld().spawnParticle(Particle.SNOWFLAKE, player.getLocation(), 5, 0.5, 0.5, 0.5, 0);
                }

                timer++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void handleInfernoPotion(Player player) {
        player.sendMessage("§4§lINFERNO! §7Everything around you burns.");
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 400, 0));

        new BukkitRunnable() {
            int timer = 0;
            @Override
            public void run() {
                // 400 runs at one every 2 ticks is 800 ticks, or 40 seconds, of burning.
                if (!player.isOnline() || timer >= 400) {
                    this.cancel();
                    return;
                }

                // Each run deals 2 damage credited to the player to every other living entity
                // within 4 blocks, and sets it burning for 40 ticks.
                player.getNearbyEntities(4, 4, 4).forEach(entity -> {
                    if (entity instanceof LivingEntity target && !entity.equals(player)) {
                        target.damage(2.0, player);
                        target.setFireTicks(40);
                    }
                });

                player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(), 20, 1.0, 0.5, 1.0, 0.05);

                // With a 2-tick period, the sound plays every 20 ticks, once a second.
                if (timer % 10 == 0) {
                    player.getWorld().playSound(player.getLocation(), Sound.BLOCK_FIRE_AMBIENT, 1f, 1f);
                }

                timer++;
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    /**
     * Picks one of three 15-second attribute changes. Each restores the base value from before
     * any mutation of that attribute.
     */
    private void handleMutationPotion(Player player) {
        ThreadLocalRandom rand = ThreadLocalRandom.current();
        // Gives 0, 1 or 2, each with equal chance.
        int choice = rand.nextInt(3); 

        player.sendMessage("§2§lMUTATING... §7Your DNA is shifting for 15 seconds!");
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 1f, 0.5f);
        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation(), 50, 0.5, 1, 0.5);

        switch (choice) {
            case 0 -> {
                // Example: with a base of 20, a first drink saves 20 and sets 26 or 16. A second
                // drink 5 seconds later reads the saved 20, not 26. At 15 seconds the first task
                // restores 20 and drops the entry, and at 20 seconds the second task restores 20
                // again.
                double originalMax = unmutatedBase(player, Attribute.MAX_HEALTH);
                double newMax = rand.nextBoolean() ? originalMax + 6 : originalMax - 4;
                // The result is clamped to 6 through 40, so a base of 40 plus 6 stays at 40, and a
                // base of 8 minus 4 becomes 6.
                player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(Math.max(6, Math.min(newMax, 40)));

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // The saved base is dropped even for offline players. The inner map always
                    // exists here, because unmutatedBase created it and the shown code never
                    // removes outer entries.
                    unmutatedBases.get(player.getUniqueId()).remove(Attribute.MAX_HEALTH);
                    if (player.isOnline()) {
                        player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(originalMax);
                        player.sendMessage("§2§l[!] §fYour health has stabilized.");
                    }
                }, 20 * 15L);
            }
            case 1 -> {
                double originalSpeed = unmutatedBase(player, Attribute.MOVEMENT_SPEED);
                // The saved base is scaled by 1.5, so a base of 0.1 becomes 0.15.
                player.getAttribute(Attribute.MOVEMENT_SPEED).setBaseValue(originalSpeed * 1.5);

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    unmutatedBases.get(player.getUniqueId()).remove(Attribute.MOVEMENT_SPEED);
                    if (player.isOnline()) {
                        player.getAttribute(Attribute.MOVEMENT_SPEED).setBaseValue(originalSpeed);
                        player.sendMessage("§b§l[!] §fYour speed has stabilized.");
                    }
                }, 20 * 15L);
            }
            case 2 -> {
                double originalDamage = unmutatedBase(player, Attribute.ATTACK_DAMAGE);
                // Adds 3 to the saved base, so a base of 1 becomes 4 for 15 seconds.
                player.getAttribute(Attribute.ATTACK_DAMAGE).setBaseValue(originalDamage + 3);

                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    unmutatedBases.get(player.getUniqueId()).remove(Attribute.ATTACK_DAMAGE);
                    if (player.isOnline()) {
                        player.getAttribute(Attribute.ATTACK_DAMAGE).setBaseValue(originalDamage);
                        player.sendMessage("§6§l[!] §fYour strength has stabilized.");
                    }
                }, 20 * 15L);
            }
        }
    }

    // The base value is read only when no mutation of this attribute is running
    private double unmutatedBase(Player player, Attribute attribute) {
        // Both computeIfAbsent calls return an existing entry unchanged. The player's inner map is
        // created on first use, and only the first running mutation of an attribute stores the
        // live base.
        return unmutatedBases.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>())
                .computeIfAbsent(attribute, a -> player.getAttribute(a).getBaseValue());
    }

    private void handleTidalPotion(Player player) {
        player.sendMessage("§9§lTIDAL FORCE! §7The ocean pushes for you.");

        new BukkitRunnable() {
            int timer = 0;
            @Override
            public void run() {
                // 400 runs at one per tick is 20 seconds.
                if (!player.isOnline() || timer >= 400) {
                    this.cancel();
                    return;
                }

                // Pushes happen on every tenth run, which gives 40 pushes over the 400 runs.
                if (timer % 10 == 0) {
                    player.getNearbyEntities(5, 5, 5).forEach(entity -> {
                        if (entity instanceof LivingEntity && !entity.equals(player)) {
                            // The direction runs from the player to the target and is scaled to
                            // length 1.5, and then Y is overwritten. A target 3 blocks due east at
                            // the same height gets (1.5, 0.3, 0). A target above or below gets
                            // less horizontal speed, because part of the length went into Y before
                            // the overwrite.
                            Vector push = entity.getLocation().toVector()
                                    .subtract(player.getLocation().toVector()).normalize().multiply(1.5);
                            push.setY(0.3);
                            entity.setVelocity(push);
                        }
                    });
                    player.getWorld().spawnParticle(Particle.FISHING, player.getLocation(), 30, 2.0, 0.5, 2.0, 0.1);
                    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_SPLASH, 1f, 1f);
                }

                timer++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    private void handleBloodlustPotion(Player player) {
        player.sendMessage("§4§lBLOODLUST! §7Heal by dealing damage for 20s.");
        // A new Object equals only itself, so it marks this drink alone. A drink taken 10 seconds
        // later replaces it, which stretches bloodlust to 20 seconds after the latest drink.
        Object drink = new Object();
        bloodlustUsers.put(player.getUniqueId(), drink);

        // 20 * 20 = 400 ticks. The entry is removed even for offline players, so the map does not
        // keep their UUIDs. A later drink's entry is left to its own task.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!bloodlustUsers.remove(player.getUniqueId(), drink)) return;
            if (player.isOnline()) {
                player.sendMessage("§8The bloodlust fades...");
            }
        }, 20 * 20L);
    }

    @EventHandler
    public void onBloodlustHit(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player attacker) {
            // The handler also receives cancelled events, so this check keeps blocked hits from
            // healing.
            if (event.isCancelled()) return;
            if (bloodlustUsers.containsKey(attacker.getUniqueId())) {
                // 20% of the damage after reductions, so a hit of 10 final damage heals 2.
                double healAmount = event.getFinalDamage() * 0.20;
                // getValue includes modifiers, so the cap is the player's effective maximum
                // health, not the base value.
                double maxHealth = attacker.getAttribute(Attribute.MAX_HEALTH).getValue();
                attacker.setHealth(Math.min(maxHealth, attacker.getHealth() + healAmount));

                attacker.getWorld().spawnParticle(Particle.DAMAGE_INDICATOR, attacker.getLocation().add(0, 1, 0), 3);
                attacker.playSound(attacker.getLocation(), Sound.ENTITY_BAT_HURT, 0.5f, 1.5f);
            }
        }
    }
}
