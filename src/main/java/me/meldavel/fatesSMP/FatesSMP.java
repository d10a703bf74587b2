/*
 * Sets up a Bukkit plugin with four player classes (mage, samurai, alchemic, gambler), admin
 * commands, custom totems and potions, and their crafting recipes. onEnable builds one handler
 * object per class and uses that same instance both as the target of /ability and as a registered
 * event listener, so any state a handler keeps is seen by both paths. A player's class lives in
 * their persistent data container under the player_class key: /class writes or removes it, while
 * /ability and isPlayerClass read it. The item factories stamp each item with a persistent tag and
 * custom model data, and the same factories feed both /giveitem and the recipes, so given and
 * crafted items carry identical tags.
 */
package me.meldavel.fatesSMP;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class FatesSMP extends JavaPlugin {

    private final HashMap<UUID, String> playerClasses = new HashMap<>();

    /**
     * Runs once when the plugin is enabled; giveitem, ability and class must be declared in the
     * plugin descriptor, because getCommand returns null for undeclared names and the chained
     * setExecutor calls would then fail.
     */
    @Override
    public void onEnable() {
        // Initializing the main logic handlers
        MageAbilities mage = new MageAbilities(this);
        // Each handler receives this plugin instance; these locals are captured by the /ability
        // executor below, and the same objects are registered as listeners further down, so there
        // is exactly one instance per class.
        SamuraiAbilities samurai = new SamuraiAbilities(this);
        AlchemicAbilities alchemic = new AlchemicAbilities(this);
        GamblerAbilities gambler = new GamblerAbilities(this);

        // REGISTERING COMMANDS

        // /giveitem - Gives class items and special totems
        getCommand("giveitem").setExecutor((sender, cmd, label, args) -> {
            // Non-player senders skip everything, and the executor still returns true, so Bukkit
            // never prints the usage text; only a player can receive an item.
            if (sender instanceof Player player) {
                // Safety Check: Only OPs can use this command
                if (!player.isOp()) {
                    player.sendMessage("§cYou don't have permission!");
                    return true;
                }

                // Guards the args[0] read below, so a bare /giveitem cannot throw
                // ArrayIndexOutOfBoundsException.
                if (args.length == 0) {
                    player.sendMessage("§cUsage: /giveitem <item_id>");
                    return true;
                }

                // Lowercasing makes ids case-insensitive, e.g. "/giveitem Mage_Wand" selects the
                // mage_wand case.
                String id = args[0].toLowerCase();

                // Switch statement to find which item the user wants
                switch (id) {
                    case "mage_wand" -> player.getInventory().addItem(createMageWand());
                    case "samurai_katana" -> player.getInventory().addItem(createSamuraiKatana());
                    case "alchemic_item" -> player.getInventory().addItem(createAlchemicItem());
                    case "gambler_cards" -> player.getInventory().addItem(createGamblerCards());

                    // Special Totem Items
                    case "casino_totem" -> player.getInventory().addItem(createCasinoTotem());
                    case "ghost_totem" -> player.getInventory().addItem(createGhostTotem());
                    case "time_totem" -> player.getInventory().addItem(createTimeTotem());

                    // Custom Potions
                    case "windstep_potion" -> player.getInventory().addItem(createCustomPotion("Windstep Potion", "windstep", Color.WHITE));
                    // Like the windstep and bloodlust cases, this passes the same name, type and
                    // colour as the matching recipe in registerPotionRecipes, so given and crafted
                    // copies are built alike; the other six recipe potions have no case here and
                    // can only be crafted.
                    case "mutation_potion" -> player.getInventory().addItem(createCustomPotion("Mutation Potion", "mutation", Color.fromRGB(50, 200, 50)));
                    case "bloodlust_potion" -> player.getInventory().addItem(createCustomPotion("Bloodlust Potion", "bloodlust", Color.MAROON));

                    // An unmatched id only sends a message; nothing is added and true is still
                    // returned.
                    default -> player.sendMessage("§cUnknown item!");
                }
                return true;
            }
            return true;
        });

        // /ability - Unifies class ability usage and RESTRICTS it to your class
        getCommand("ability").setExecutor((sender, cmd, label, args) -> {
            // Same player-only rule as /giveitem: a non-player sender gets no reply and true is
            // returned.
            if (sender instanceof Player player) {
                //  getting player's assigned class from their Persistent Data
                NamespacedKey classKey = new NamespacedKey(this, "player_class");
                // Null when the player has never had a class or after /class reset removed it; the
                // key uses this plugin as its namespace, so it equals the key written by /class
                // and read in isPlayerClass.
                String assignedClass = player.getPersistentDataContainer().get(classKey, PersistentDataType.STRING);

                // Non-OPs need a class and may only use their own
               if (!player.isOp()) {
                    // Only non-operators reach these checks; operators skip both and may run any
                    // class's ability even with no class stored.
                    if (assignedClass == null) {
                        player.sendMessage("§cYou haven't chosen a path yet! Craft your class item to unlock abilities.");
                        return true;
                    }

                    // this stops Gamblers from using /ability samurai or Alchemic
                    if (args.length > 0) {
                        // The match ignores case, so a stored "gambler" accepts "/ability Gambler"
                        // but rejects "/ability samurai" with a message naming GAMBLER; with no
                        // argument this check is skipped and the stored class is used below.
                        if (!args[0].equalsIgnoreCase(assignedClass)) {
                            player.sendMessage("§cYou are a " + assignedClass.toUpperCase() + ". You cannot use other classes!");
                            return true;
                        }
                    }
                }

                // If no argument is given (like just /ability), it uses their assigned class
                String className = args.length > 0 ? args[0].toLowerCase() : (assignedClass != null ? assignedClass : "");

                // A stored class is matched as stored, without lowercasing, while /class set
                // always writes lowercase ids. Example: an operator with no class typing just
                // "/ability" gets className "" and lands in default. The chosen handler receives
                // the original args, still holding the class name if one was typed, and its
                // boolean becomes this executor's result, so a false makes Bukkit show the command
                // usage.
                return switch (className) {
                    case "mage" -> mage.onCommand(sender, cmd, label, args);
                    case "samurai" -> samurai.onCommand(sender, cmd, label, args);
                    case "alchemic" -> alchemic.onCommand(sender, cmd, label, args);
                    case "gambler" -> gambler.onCommand(sender, cmd, label, args);
                    default -> {
                        player.sendMessage("§cUnknown or unassigned class!");
                        yield true;
                    }
                };
            }
            return true;
        });

        // class changing (class command)
        getCommand("class").setExecutor((sender, cmd, label, args) -> {

            // Strict OP check at the very top
            if (!sender.isOp()) {
                // Checked on the sender rather than a Player, so this command is not limited to
                // players the way the other two are.
                sender.sendMessage("§cOnly OPs can use admin class commands.");
                return true;
            }

            // Check if arguments are missing
            if (args.length < 2) {
                // Both subcommands read args[1], so this guard must come first; a lone "/class
                // set" or "/class reset" stops here.
                sender.sendMessage("§cUsage: /class <reset|set> <player/class> [nick]");
                return true;
            }
            //reset

            String subCommand = args[0].toLowerCase();

            // /class reset <nick>
            if (subCommand.equals("reset")) {
                // getPlayer looks only among online players, so an offline name reports not found
                // and nothing is changed.
                Player target = getServer().getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage("§cPlayer not found!");
                    return true;
                }

                // Removing the class returns the player to the no-class state that /ability
                // rejects for non-operators; resets_used is written as 0 rather than removed, so
                // afterwards it reads as a stored zero.
                target.getPersistentDataContainer().remove(new NamespacedKey(this, "player_class"));
                target.getPersistentDataContainer().set(new NamespacedKey(this, "resets_used"), PersistentDataType.INTEGER, 0);

                sender.sendMessage("§aSuccessfully reset §f" + target.getName());
                return true;
            }

            // Set command
            if (subCommand.equals("set")) {
                // Here the second argument is the class, not a player; lowercasing before
                // validation means "/class set MAGE" stores "mage".
                String newClass = args[1].toLowerCase();
                // These four ids are exactly the ones the /ability switch can dispatch to.
                if (!Arrays.asList("mage", "samurai", "alchemic", "gambler").contains(newClass)) {
                    sender.sendMessage("§cInvalid class!");
                    return true;
                }

                // "/class set samurai <name>" targets that online player, while "/class set
                // samurai" targets the sender; from a non-player sender with no third argument the
                // target is null and the not-found message is sent.
                Player target = (args.length >= 3) ? getServer().getPlayer(args[2]) : (sender instanceof Player p ? p : null);
                if (target == null) {
                    sender.sendMessage("§cTarget not found!");
                    return true;
                }

                // Overwrites any earlier class without consulting or changing resets_used.
                target.getPersistentDataContainer().set(new NamespacedKey(this, "player_class"), PersistentDataType.STRING, newClass);
                sender.sendMessage("§aSet §f" + target.getName() + " §ato §e" + newClass.toUpperCase());
                return true;
            }

            // Any other subcommand, such as "/class foo bar", falls through silently and returns
            // true.
            return true;
        });

        // activating Logic
        getServer().getPluginManager().registerEvents(mage, this);
        // With mage's registration above, these are the same objects the /ability executor calls,
        // so a handler's event methods and its command path share the same fields.
        getServer().getPluginManager().registerEvents(samurai, this);
        getServer().getPluginManager().registerEvents(alchemic, this);
        getServer().getPluginManager().registerEvents(gambler, this);

        //TOTEM AND POTION "FAVOR" LOGIC
        getServer().getPluginManager().registerEvents(new TotemManager(this), this);
        // TotemManager and PotionManager are created inline and not stored in any field of this
        // class.
        getServer().getPluginManager().registerEvents(new PotionManager(this), this);

        //unlock on craft
        getServer().getPluginManager().registerEvents(new ClassCraftListener(this), this);

        // class reset listener
        getServer().getPluginManager().registerEvents(new ClassResetListener(this), this);

        // Custom crafting recipes (Ghost, Time, Casino Totems)
        registerGhostTotemRecipe();
        // Recipes are added after commands and listeners; each has its own key in this plugin's
        // namespace, and no two recipes in this class share a key.
        registerTimeTotemRecipe();
        registerCasinoTotemRecipe();

        //RECIPES
        registerPotionRecipes();
        registerMageWandRecipe();
        registerSamuraiKatanaRecipe();
        registerAlchemicPotionsRecipe();
        registerGamblerCardsRecipe();

        // Reached only if every earlier step of onEnable finished without an exception.
        getLogger().info("FatesSMP Loaded Successfully!");
    }

    // These create items by setting a name, some text (lore), and a model id
    // the model id lets the texture pack show the right icon

    public ItemStack createMageWand() {
        // Create wand which unlocks mage
        return createClassItem("§6§lMage's Wand", "mage", Material.BLAZE_ROD, 1001, "§7Crafting this locks your path.");
    }

    /**
     * The lore only tells the player that crafting fixes their class; the class itself travels in
     * the unlocks_class tag set by createClassItem. Model ids run 1001 to 1004 for class items and
     * 2001 to 2003 for totems, so none collide.
     */
    public ItemStack createSamuraiKatana() {
        // Create katana which unlocks samurai
        return createClassItem("§b§lSamurai's Katana", "samurai", Material.IRON_SWORD, 1002, "§7Crafting this locks your path.");
    }

    public ItemStack createAlchemicItem() {
        // Create brewing stand which unlocks alchemic
        return createClassItem("§2§lAlchemic's Potions", "alchemic", Material.BREWING_STAND, 1003, "§7Crafting this locks your path.");
    }

    public ItemStack createGamblerCards() {
        // Create paper which unlocks gambler
        return createClassItem("§5§lGambler's Cards", "gambler", Material.PAPER, 1004, "§7Crafting this locks your path.");
    }

    /**
     * The type string, here "casino", is the value stored under totem_type, so any code reading
     * that tag must compare against these exact strings.
     */
    public ItemStack createCasinoTotem() {
        // casino totem for gamblers
        return createTotem("§6§lCasino Totem", "casino", 2001, "§7A risky life-saver...", "§8Gamblers have the edge here.");
    }

    public ItemStack createTimeTotem() {
        // time totem
        return createTotem("§b§lTime Totem", "time", 2002, "§7Freeze everyone around you.", "§8Time is a flat circle...");
    }

    public ItemStack createGhostTotem() {
        // ghost totem
        return createTotem("§f§lGhost Totem", "ghost", 2003, "§7Phase through reality.", "§8Now you see me...");
    }

    // Helper to make class unlock items
    private ItemStack createClassItem(String name, String classId, Material mat, int modelId, String... lore) {
        // A new stack is built on every call, so each recipe result and each /giveitem grant
        // starts from its own ItemStack.
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Each vararg becomes one lore line, in the order given.
        meta.setLore(Arrays.asList(lore));
        meta.setCustomModelData(modelId);

        // This tag lets us track which class this item unlocks
        NamespacedKey key = new NamespacedKey(this, "unlocks_class");
        // The stored value is the lowercase class id, the same form /class set writes to
        // player_class.
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, classId);

        // getItemMeta hands out a copy, so the name, lore, model id and tag reach the stack only
        // through this call; without it an untagged item would be returned.
        item.setItemMeta(meta);
        return item;
    }

    // Helper to make totems (ghost, time, casino)
    private ItemStack createTotem(String name, String type, int modelId, String... lore) {
        // Every custom totem shares the TOTEM_OF_UNDYING material and is told apart only by its
        // totem_type tag, name and model data.
        ItemStack item = new ItemStack(Material.TOTEM_OF_UNDYING);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        meta.setCustomModelData(modelId);

        //tags the 'Favor' type so the logic knows which totem it is
        NamespacedKey key = new NamespacedKey(this, "totem_type");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, type);

        item.setItemMeta(meta);
        return item;
    }


    /**
     * Unlike the other helpers, this sets no lore or model data, and the §l prefix makes every
     * name bold; the cast holds because the material is POTION. Base potion data is left at its
     * default, so the item's look comes from the colour and its meaning from potion_type.
     */
    public ItemStack createCustomPotion(String name, String type, Color color) {
        ItemStack potion = new ItemStack(Material.POTION);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setDisplayName("§l" + name);
        meta.setColor(color); // Set the potion bottle color

        // Mark the potion type so the logic knows what effect to give
        NamespacedKey key = new NamespacedKey(this, "potion_type");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, type);

        potion.setItemMeta(meta);
        return potion;
    }

    // This registers the recipes that let players craft the items in-game

    public void registerMageWandRecipe() {
        // Registers the Mage Wand
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "mage_wand_recipe"), createMageWand());
        // Rows read top to bottom and spaces are empty slots: flint in the top-right corner, with
        // sticks running diagonally to the bottom-left.
        recipe.shape("  B", " S ", "S  ");
        recipe.setIngredient('B', Material.FLINT);
        recipe.setIngredient('S', Material.STICK);
        getServer().addRecipe(recipe);
    }

    public void registerSamuraiKatanaRecipe() {
        // Registers the Samurai Katana
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "samurai_katana_recipe"), createSamuraiKatana());
        // Two iron ingots on the upper diagonal and a stick in the bottom-left corner.
        recipe.shape("  I", " I ", "S  ");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('S', Material.STICK);
        getServer().addRecipe(recipe);
    }

    public void registerAlchemicPotionsRecipe() {
        // Registers the Alchemic Potions book/stand
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "alchemic_potions_recipe"), createAlchemicItem());
        // Eight glass ring a brewing stand, and the result is itself a brewing stand, told apart
        // from a plain one only by its tag, name and model data.
        recipe.shape("GGG", "GBG", "GGG");
        recipe.setIngredient('G', Material.GLASS);
        recipe.setIngredient('B', Material.BREWING_STAND);
        getServer().addRecipe(recipe);
    }

    public void registerGamblerCardsRecipe() {
        // Registers the Gambler Cards
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "gambler_cards_recipe"), createGamblerCards());
        // Eight paper surround a single diamond in the centre slot.
        recipe.shape("PPP", "PDP", "PPP");
        recipe.setIngredient('P', Material.PAPER);
        recipe.setIngredient('D', Material.DIAMOND);
        getServer().addRecipe(recipe);
    }

    public void registerGhostTotemRecipe() {
        // Registers the Ghost Totem
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "ghost_totem_recipe"), createGhostTotem());
        // Soul sand in the corners, ghast tears on the edges, and a totem of undying in the
        // centre, which the craft consumes.
        recipe.shape("SGS", "GTG", "SGS");
        recipe.setIngredient('S', Material.SOUL_SAND);
        recipe.setIngredient('G', Material.GHAST_TEAR);
        recipe.setIngredient('T', Material.TOTEM_OF_UNDYING);
        getServer().addRecipe(recipe);
    }

    public void registerTimeTotemRecipe() {
        // Registers the Time Totem
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "time_totem_recipe"), createTimeTotem());
        // Same ring layout as the ghost totem: redstone corners, amethyst edges, totem in the
        // centre.
        recipe.shape("RAR", "ATA", "RAR");
        recipe.setIngredient('R', Material.REDSTONE);
        recipe.setIngredient('A', Material.AMETHYST_SHARD);
        recipe.setIngredient('T', Material.TOTEM_OF_UNDYING);
        getServer().addRecipe(recipe);
    }

    public void registerCasinoTotemRecipe() {
        // Registers the Casino Totem
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, "casino_totem_recipe"), createCasinoTotem());
        // Diamonds in the corners, redstone top and bottom middle, gold ingots left and right,
        // totem in the centre.
        recipe.shape("DRD", "GTG", "DRD");
        recipe.setIngredient('D', Material.DIAMOND);
        recipe.setIngredient('R', Material.REDSTONE);
        recipe.setIngredient('G', Material.GOLD_INGOT);
        recipe.setIngredient('T', Material.TOTEM_OF_UNDYING);
        getServer().addRecipe(recipe);
    }

    /**
     * Shapeless recipes accept their three ingredients in any grid slots, and Material.POTION
     * matches any item of that material, whatever potion it holds, including the custom potions
     * made here. Each result stack is built once at registration and serves as that recipe's
     * output.
     */
    public void registerPotionRecipes() {
// Custom potions crafted shapeless from a potion and two ingredients
        // ingredients are just standard minecraft mats added together

        //roll potion
        ItemStack rollResult = createCustomPotion("Roll Potion", "roll", Color.PURPLE);
        NamespacedKey rollKey = new NamespacedKey(this, "roll_potion_recipe");
        ShapelessRecipe rollRecipe = new ShapelessRecipe(rollKey, rollResult);
        rollRecipe.addIngredient(Material.POTION);
        rollRecipe.addIngredient(Material.GOLD_NUGGET);
        rollRecipe.addIngredient(Material.RABBIT_FOOT);
        getServer().addRecipe(rollRecipe);

        //recipe for bunny potion
        ItemStack bunnyResult = createCustomPotion("Bunny Potion", "bunny", Color.LIME);
        NamespacedKey bunnyKey = new NamespacedKey(this, "bunny_potion_recipe");
        ShapelessRecipe bunnyRecipe = new ShapelessRecipe(bunnyKey, bunnyResult);
        bunnyRecipe.addIngredient(Material.POTION);
        bunnyRecipe.addIngredient(Material.CARROT);
        bunnyRecipe.addIngredient(Material.SUGAR);
        getServer().addRecipe(bunnyRecipe);

        //overcharge potion
        ItemStack overResult = createCustomPotion("Overcharge Potion", "overcharge", Color.ORANGE);
        NamespacedKey overKey = new NamespacedKey(this, "overcharge_potion_recipe");
        ShapelessRecipe overRecipe = new ShapelessRecipe(overKey, overResult);
        overRecipe.addIngredient(Material.POTION);
        overRecipe.addIngredient(Material.BLAZE_POWDER);
        overRecipe.addIngredient(Material.RAW_IRON);
        getServer().addRecipe(overRecipe);

        //windstep potion - feather and phantom membrane combo
        ItemStack windResult = createCustomPotion("Windstep Potion", "windstep", Color.WHITE);
        // Built with the same arguments as the windstep case in /giveitem, so crafted and given
        // windstep potions carry the same name, colour and tag.
        NamespacedKey windKey = new NamespacedKey(this, "windstep_potion_recipe");
        ShapelessRecipe windRecipe = new ShapelessRecipe(windKey, windResult);
        windRecipe.addIngredient(Material.POTION);
        windRecipe.addIngredient(Material.FEATHER);
        windRecipe.addIngredient(Material.PHANTOM_MEMBRANE);
        getServer().addRecipe(windRecipe);

        //magnet potion - iron and copper ingots
        ItemStack magnetResult = createCustomPotion("Magnet Potion", "magnet", Color.TEAL);
        NamespacedKey magnetKey = new NamespacedKey(this, "magnet_potion_recipe");
        ShapelessRecipe magnetRecipe = new ShapelessRecipe(magnetKey, magnetResult);
        magnetRecipe.addIngredient(Material.POTION);
        magnetRecipe.addIngredient(Material.IRON_INGOT);
        magnetRecipe.addIngredient(Material.COPPER_INGOT);
        getServer().addRecipe(magnetRecipe);

        //inferno potion - magma cream and fire charge
        ItemStack infernoResult = createCustomPotion("Inferno Potion", "inferno", Color.RED);
        NamespacedKey infernoKey = new NamespacedKey(this, "inferno_potion_recipe");
        ShapelessRecipe infernoRecipe = new ShapelessRecipe(infernoKey, infernoResult);
        infernoRecipe.addIngredient(Material.POTION);
        infernoRecipe.addIngredient(Material.MAGMA_CREAM);
        infernoRecipe.addIngredient(Material.FIRE_CHARGE);
        getServer().addRecipe(infernoRecipe);


        // The colour is an explicit RGB value, with green highest, and it matches the mutation
        // case in /giveitem so both copies look alike.
        ItemStack mutResult = createCustomPotion("Mutation Potion", "mutation", Color.fromRGB(50, 200, 50));
        NamespacedKey mutKey = new NamespacedKey(this, "mutation_potion_recipe");
        ShapelessRecipe mutRecipe = new ShapelessRecipe(mutKey, mutResult);
        mutRecipe.addIngredient(Material.POTION);
        mutRecipe.addIngredient(Material.SPIDER_EYE);
        mutRecipe.addIngredient(Material.CHORUS_FRUIT);
        getServer().addRecipe(mutRecipe);

        // Tidal Potion
        ItemStack tidalResult = createCustomPotion("Tidal Potion", "tidal", Color.BLUE);
        NamespacedKey tidalKey = new NamespacedKey(this, "tidal_potion_recipe");
        ShapelessRecipe tidalRecipe = new ShapelessRecipe(tidalKey, tidalResult);
        tidalRecipe.addIngredient(Material.POTION);
        tidalRecipe.addIngredient(Material.WATER_BUCKET);
        tidalRecipe.addIngredient(Material.KELP);
        getServer().addRecipe(tidalRecipe);

        // Bloodlust Potion
        ItemStack bloodResult = createCustomPotion("Bloodlust Potion", "bloodlust", Color.MAROON);
        // Matches the bloodlust case in /giveitem argument for argument, as the windstep and
        // mutation recipes do.
        NamespacedKey bloodKey = new NamespacedKey(this, "bloodlust_potion_recipe");
        ShapelessRecipe bloodRecipe = new ShapelessRecipe(bloodKey, bloodResult);
        bloodRecipe.addIngredient(Material.POTION);
        bloodRecipe.addIngredient(Material.GLISTERING_MELON_SLICE);
        bloodRecipe.addIngredient(Material.FERMENTED_SPIDER_EYE);
        getServer().addRecipe(bloodRecipe);
    }

    // This lets other files check if a player is allowed to use a class
    public boolean isPlayerClass(Player player, String className) {
        // A new key each call still equals the one used elsewhere in this class, because
        // NamespacedKey equality compares namespace and key.
        NamespacedKey classKey = new NamespacedKey(this, "player_class");
        String assigned = player.getPersistentDataContainer().get(classKey, PersistentDataType.STRING);
        // Calling equalsIgnoreCase on className means a missing stored class gives false rather
        // than an exception; e.g. stored "mage" with className "MAGE" gives true, and a player
        // with no class gives false for any name. className itself must not be null.
        return className.equalsIgnoreCase(assigned);
    }
}
