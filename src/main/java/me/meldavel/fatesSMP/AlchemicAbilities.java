/*
 * Runs the alchemist's four abilities and the potion vault from one command executor and listener.
 * onCommand sends "chest" to openPotionVault and a number to handleAbility, which checks and
 * records a per-player, per-ability cooldown before casting. Ability 1 only marks the player in
 * primingSplash, and their next interact event removes that mark and throws a splash potion.
 * Ability 2 draws from the per-player inventories that openPotionVault creates and onVaultClick
 * limits to potions. All state lives in in-memory maps keyed by player UUID.
 */
package me.meldavel.fatesSMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public class AlchemicAbilities implements CommandExecutor, Listener {

    private final JavaPlugin plugin;

    // Cooldowns and State Tracking
    private final Map<UUID, Map<Integer, Long>> cooldowns = new HashMap<>();
    /**
     * Players who cast ability 1 and have not clicked yet; onAbilityClick removes the entry on
     * their next interaction.
     */
    private final Set<UUID> primingSplash = new HashSet<>();
    /**
     * One vault per player, created on first open and kept only in this map, so a cast before any
     * open finds null.
     */
    private final Map<UUID, Inventory> potionVaults = new HashMap<>();

    // Ingredients for Ability 4
    private final List<Material> ingredients = Arrays.asList(
            Material.NETHER_WART, Material.GHAST_TEAR, Material.BLAZE_POWDER,
            Material.MAGMA_CREAM, Material.SOUL_SAND, Material.GLOWSTONE_DUST,
            Material.REDSTONE, Material.FERMENTED_SPIDER_EYE, Material.RABBIT_FOOT
    );

    public AlchemicAbilities(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-players get no reply, and returning true keeps Bukkit from printing usage; the false
        // below does print the command's usage for too few arguments or a first argument other
        // than alchemic.
        if (!(sender instanceof Player player)) return true;
        if (args.length < 2 || !args[0].equalsIgnoreCase("alchemic")) return false;

        if (args[1].equalsIgnoreCase("chest")) {
            openPotionVault(player);
            return true;
        }

        try {
            // Any integer parses here, including ones outside 1-4, and is passed on; only
            // non-numeric text reaches the usage message.
            int abilityNum = Integer.parseInt(args[1]);
            handleAbility(player, abilityNum);
        } catch (NumberFormatException e) {
            player.sendMessage("§cUsage: /ability alchemic [1-4] or /ability alchemic chest");
        }
        return true;
    }

    private void handleAbility(Player player, int ability) {
        long now = System.currentTimeMillis();

        int cooldownSeconds;
        // Any other number gets a zero wait, matches no case in the second switch, and still has
        // its time recorded.
        switch (ability) {
            case 1:
            case 2:
            case 3:
                cooldownSeconds = 240;
                break;
            case 4:
                cooldownSeconds = 3600;
                break;
            default:
                cooldownSeconds = 0;
                break;
        }

        Map<Integer, Long> playerCooldowns = cooldowns.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>());
        if (playerCooldowns.containsKey(ability)) {
            // Both times are cut to whole seconds first. Example: last use at 1,000,500 ms and now
            // at 1,100,000 ms gives 1000 + 240 - 1100 = 140 seconds left; at exactly zero the cast
            // goes ahead.
            long secondsLeft = ((playerCooldowns.get(ability) / 1000) + cooldownSeconds) - (now / 1000);
            if (secondsLeft > 0) {
                player.sendMessage("§cAlchemic ability on cooldown! Wait " + secondsLeft + "s.");
                return;
            }
        }

        // Logic for each Alchemist Ability
        switch (ability) {
            case 1 -> {
                // The cooldown starts at priming, not when the potion is thrown.
                primingSplash.add(player.getUniqueId());
                player.sendMessage("§e[!] Left-Click for Healing | Right-Click for Slowness");
            }
            case 2 -> {
                if (!castPotionVault(player)) return;
            }
            case 3 -> castToxicBurst(player);
            case 4 -> {
                if (!castTransmute(player)) return;
            }
        }

        // Stored in milliseconds, and divided back to seconds in the check above. Abilities 2 and
        // 4 start no cooldown when they had nothing to act on.
        playerCooldowns.put(ability, now);
    }

    // --- Ability 2: Potion Vault ---

    private void openPotionVault(Player player) {
        // Created lazily with no holder; 27 slots make three rows. onVaultClick recognises this
        // inventory by this exact title.
        Inventory vault = potionVaults.computeIfAbsent(player.getUniqueId(),
                k -> Bukkit.createInventory(null, 27, "§5Potion Vault"));
        player.openInventory(vault);
    }

    private boolean castPotionVault(Player player) {
        Inventory vault = potionVaults.get(player.getUniqueId());
        // A missing or empty vault gets its own message here; a vault holding only non-potion
        // items falls through to the next check.
        if (vault == null || vault.isEmpty()) {
            player.sendMessage("§cYour vault is empty! Use /ability alchemic chest");
            return false;
        }

        List<ItemStack> items = new ArrayList<>();
        for (ItemStack item : vault.getContents()) {
            // Only Material.POTION counts, so splash and lingering potions are never picked.
            if (item != null && item.getType() == Material.POTION) items.add(item);
        }

        if (items.isEmpty()) {
            player.sendMessage("§cNo potions found in vault!");
            return false;
        }

        // Each qualifying stack has an equal chance, whatever its amount.
        ItemStack randomPotion = items.get(ThreadLocalRandom.current().nextInt(items.size()));
        // The player gets a clone, and a potion that finds no room stays in the vault. removeItem
        // then takes matching items up to this stack's amount, so the whole stack moves over.
        if (!player.getInventory().addItem(randomPotion.clone()).isEmpty()) {
            player.sendMessage("§cYour inventory is full!");
            return false;
        }
        vault.removeItem(randomPotion); // Remove it from vault after use
        player.sendMessage("§dYou retrieved a potion from your vault!");
        player.playSound(player.getLocation(), Sound.BLOCK_BREWING_STAND_BREW, 1f, 1f);
        return true;
    }

    // --- Ability 3: Toxic Burst ---

    private void castToxicBurst(Player player) {
        // The box reaches 6 blocks each way on every axis. Every living entity in it except the
        // caster is hit, other players included. This cast always succeeds, so ability 3's
        // cooldown is always set.
        player.getNearbyEntities(6, 6, 6).forEach(entity -> {
            if (entity instanceof LivingEntity target && target != player) {
                // 200 ticks is ten seconds at the game's 20 ticks per second.
                target.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 1)); // Level II
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 200, 1)); // Level II
            }
        });

        player.getWorld().spawnParticle(Particle.WITCH, player.getLocation(), 200, 2, 0.5, 2);
        player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 0.5f);
    }

    // --- Ability 4: Transmutation ---

    private boolean castTransmute(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        // An empty hand returns false, so no cooldown starts.
        if (hand.getType() == Material.AIR) return false;

        Material randomIngredient = ingredients.get(ThreadLocalRandom.current().nextInt(ingredients.size()));
        // Changes the held stack's type in place, so its amount stays; each of the 9 listed
        // materials has an equal chance.
        hand.setType(randomIngredient);

        player.sendMessage("§aTransmutation successful!");
        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation(), 30, 0.5, 1, 0.5);
        return true;
    }

    // --- Listeners ---

    @EventHandler
    public void onAbilityClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Any interaction type counts, so the first one after priming is always the one that
        // throws.
        if (!primingSplash.contains(player.getUniqueId())) return;
        // Cancelled so the click does not also use the held item or the block.
        event.setCancelled(true);
        primingSplash.remove(player.getUniqueId());

        // Only the two left-click actions give healing; right clicks and every other action give
        // slowness.
        PotionType type = (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)
                ? PotionType.HEALING : PotionType.SLOWNESS;

        ItemStack potion = new ItemStack(Material.SPLASH_POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionType(type);
        potion.setItemMeta(meta);

        // The item is set after launch so the thrown entity carries the potion built above.
        ThrownPotion thrown = player.launchProjectile(ThrownPotion.class);
        thrown.setItem(potion);
        player.sendMessage("§6Launched " + type.name() + " splash!");
    }

    @EventHandler
    public void onVaultClick(InventoryClickEvent event) {
        // Matched by title text, so the filter applies to any view with this exact title,
        // including clicks in the player's own slots while the vault is open.
        if (event.getView().getTitle().equals("§5Potion Vault")) {
            ItemStack item = event.isShiftClick() ? event.getCurrentItem() : event.getCursor();
            // A shift-click moves the clicked item, any other click places the cursor's. An empty
            // one, as when taking items out, is allowed through.
            if (item != null && item.getType() != Material.AIR && item.getType() != Material.POTION) {
                event.setCancelled(true);
                event.getWhoClicked().sendMessage("§cOnly potions can be stored here!");
            }
        }
    }
}
