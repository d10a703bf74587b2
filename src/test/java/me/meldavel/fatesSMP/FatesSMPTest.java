/*
 * Drives the FatesSMP plug-in end to end through a fresh Host for each test: console lines join
 * players, spawn entities, craft, click, drink, hit and tick, and each run call returns what those
 * lines printed. Assertions then read the world's entities, inventories and persistent-data tags
 * through small helpers that look entities up by name and read string tags under the fatessmp
 * namespace. The tests follow the jobs from start-up through admin commands, class choice and
 * reset, the /ability rules, the four classes, the nine potions and the three totems. Random
 * outcomes are checked by accepting each possible branch, and cooldown replies allow for the clock
 * turning a second after the cast.
 */
package me.meldavel.fatesSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Host;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test drives the plug-in as the host loads it from plugin.yml, through console lines
class FatesSMPTest {

    /**
     * Rebuilt before every test, so each test starts with a newly loaded plug-in and its own
     * server.
     */
    private Host host;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        host = new Host();
    }

    /**
     * Runs the lines in order and joins what each printed, so one assertion can cover several
     * steps; an empty result means no line printed anything.
     */
    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.run(line));
        return out.toString();
    }

    private LivingEntity living(String name) {
        return (LivingEntity) entity(name);
    }

    private Entity entity(String name) {
        // Takes the first entity whose name matches exactly and throws when none does; players
        // carry their join name, and spawned entities get a numbered name such as Zombie1 or
        // Fireball3.
        return host.getServer().getWorld().getEntities().stream().filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    private static String tag(PersistentDataContainer data, String key) {
        // Null means the tag is absent, which the reset tests rely on.
        return data.get(new NamespacedKey("fatessmp", key), PersistentDataType.STRING);
    }

    // Cooldowns count whole seconds of the clock, so a second's turn just after the cast shows one less
    private static void assertCooldown(String message, int seconds, String out) {
        // With 60 seconds, either "Wait 60s." or "Wait 59s." passes, and a failure shows the
        // actual reply.
        assertTrue(out.equals(message.formatted(seconds)) || out.equals(message.formatted(seconds - 1)), out);
    }

    private ItemStack[] items(String player) {
        // Empty slots are dropped, so an index counts filled slots in slot order rather than
        // naming a slot.
        return Arrays.stream(((Player) entity(player)).getInventory().getContents()).filter(Objects::nonNull).toArray(ItemStack[]::new);
    }

    // --- Job 1: start ---

    @Test
    void startLoadsThePluginFromPluginYml() {
        String out = host.output();
        assertTrue(out.contains("[FatesSMP] FatesSMP Loaded Successfully!"), out);
        // The command count covers only commands that got an executor, so a command left unbound
        // in plugin.yml would make it less than 3.
        assertTrue(out.contains("3 commands, 8 listeners, 16 recipes"), out);
    }

    // --- Jobs 2 and 3: admin commands ---

    @Test
    void giveitemGivesEveryItem() {
        // Op joins as an operator, which giveitem needs, as the refusal test shows.
        run("join Op op");
        String[] ids = {"mage_wand", "samurai_katana", "alchemic_item", "gambler_cards", "casino_totem", "ghost_totem",
                "time_totem", "windstep_potion", "mutation_potion", "bloodlust_potion"};
        // The ids are sent in upper case and each give prints nothing, so the lookup ignores case
        // and success is silent.
        for (String id : ids) assertEquals("", run("Op /giveitem " + id.toUpperCase()));
        ItemStack[] items = items("Op");
        // Ten ids give ten filled slots in the order sent, so index 1 is the katana, 5 the ghost
        // totem and 9 the bloodlust potion.
        assertEquals(10, items.length);
        assertEquals("samurai", tag(items[1].getItemMeta().getPersistentDataContainer(), "unlocks_class"));
        assertEquals("ghost", tag(items[5].getItemMeta().getPersistentDataContainer(), "totem_type"));
        assertEquals("bloodlust", tag(items[9].getItemMeta().getPersistentDataContainer(), "potion_type"));
    }

    @Test
    void giveitemRefusals() {
        run("join Op op", "join Bob");
        assertEquals("[Bob] You don't have permission!\n", run("Bob /giveitem mage_wand"));
        assertEquals("[Op] Usage: /giveitem <item_id>\n", run("Op /giveitem"));
        assertEquals("[Op] Unknown item!\n", run("Op /giveitem roll_potion"));
        // None of the three refusals put anything in either inventory.
        assertEquals(0, items("Bob").length + items("Op").length);
    }

    @Test
    void classSetAndReset() {
        run("join Op op", "join Bob");
        // The class name matches in any case, and with no player named, the operator's own class
        // is set.
        assertEquals("[Op] Set Op to SAMURAI\n", run("Op /class set Samurai"));
        // From the console, the class comes first and then the player.
        assertEquals("[Console] Set Bob to MAGE\n", run("/class set mage Bob"));
        // The tag stores the class in lower case, while the reply shows it in upper case.
        assertEquals("mage", tag(entity("Bob").getPersistentDataContainer(), "player_class"));
        // The player name also matches in any case, so bob finds Bob.
        run("/class reset bob");
        PersistentDataContainer data = entity("Bob").getPersistentDataContainer();
        assertNull(tag(data, "player_class"));
        // The reset stores resets_used as 0 rather than leaving it absent.
        assertEquals(0, data.get(new NamespacedKey("fatessmp", "resets_used"), PersistentDataType.INTEGER));
    }

    @Test
    void classRefusals() {
        run("join Bob");
        // Bob is refused even though the command is well formed.
        assertEquals("[Bob] Only OPs can use admin class commands.\n", run("Bob /class set mage Bob"));
        assertEquals("[Console] Usage: /class <reset|set> <player/class> [nick]\n", run("/class reset"));
        assertEquals("[Console] Invalid class!\n", run("/class set wizard Bob"));
        // A reset reports "Player not found", while a set reports "Target not found", even when
        // the name is missing altogether.
        assertEquals("[Console] Player not found!\n", run("/class reset Ann"));
        assertEquals("[Console] Target not found!\n", run("/class set mage Ann"));
        assertEquals("[Console] Target not found!\n", run("/class set mage"));
        assertNull(tag(entity("Bob").getPersistentDataContainer(), "player_class"));
    }

    // --- Jobs 4 and 5: choosing and resetting a class ---

    @Test
    void craftingAClassItemChoosesTheClassOnce() {
        run("join Ann");
        // The nine words after the name fill the crafting grid row by row, with - for an empty
        // cell: iron at the top right and the centre, and a stick at the bottom left.
        String out = run("craft Ann - - IRON_INGOT - IRON_INGOT - STICK - -");
        assertTrue(out.contains("[Ann] PATH CHOSEN! You are now a SAMURAI."), out);
        assertEquals("samurai", tag(entity("Ann").getPersistentDataContainer(), "player_class"));
        // The fate-lock: a second class item shows no result
        assertEquals("Ann sees no result\n", run("craft Ann PAPER PAPER PAPER PAPER DIAMOND PAPER PAPER PAPER PAPER"));
        assertEquals("samurai", tag(entity("Ann").getPersistentDataContainer(), "player_class"));
        // Only the katana is held; the refused craft added nothing.
        assertEquals(1, items("Ann").length);
    }

    @Test
    void dragonEggResetsTheClassOnce() {
        run("join Ann", "give Ann DRAGON_EGG");
        // A right click with no class only explains and resets nothing.
        assertTrue(run("click Ann right").contains("[Ann] You don't have a class bond to break yet."));
        run("/class set gambler Ann");
        // A left click with the egg does nothing.
        assertTrue(run("click Ann left").isEmpty());
        // A right click on a block breaks the bond just as a click in the air would.
        assertTrue(run("click Ann right block").contains("[Ann] BOND BROKEN! You are no longer a GAMBLER."));
        assertNull(tag(entity("Ann").getPersistentDataContainer(), "player_class"));
        run("/class set mage Ann");
        // After a new class is set, a second egg use is refused and the Host reports the click
        // event as cancelled, so the mage class stays.
        assertEquals("[Ann] You have already used your one-time class reset!\nThe click was cancelled\n", run("click Ann right"));
        assertEquals("mage", tag(entity("Ann").getPersistentDataContainer(), "player_class"));
    }

    // --- Job 6: /ability rules ---

    @Test
    void abilityRules() {
        run("join Ann", "join Op op");
        // Without a class, no ability runs, whatever class is named.
        assertEquals("[Ann] You haven't chosen a path yet! Craft your class item to unlock abilities.\n", run("Ann /ability mage 3"));
        run("/class set mage Ann");
        assertEquals("[Ann] You are a MAGE. You cannot use other classes!\n", run("Ann /ability gambler 1"));
        // With no arguments, the usage names the player's own class.
        assertEquals("[Ann] Usage: /ability mage [1-4]\n", run("Ann /ability"));
        // The class name is accepted in upper case, but the ability number must parse.
        assertEquals("[Ann] Please provide a valid ability number.\n", run("Ann /ability MAGE x"));
        // Operators use any class; a handler that returns false has the usage sent
        assertEquals("[Op] /ability <class> <1-4|chest>\n", run("Op /ability gambler"));
        // An operator with no class and no arguments gets this reply instead of a usage.
        assertEquals("[Op] Unknown or unassigned class!\n", run("Op /ability"));
        // An operator runs another class's ability even with no class of their own.
        assertTrue(run("Op /ability samurai 3").contains("Double Damage"));
    }

    // --- Jobs 7 to 10: the four classes ---

    @Test
    void mageAbilities() {
        // Mia stands at the origin facing yaw 0, and the zombie is three blocks along +z.
        run("join Mia 0 0 0", "spawn Zombie 0 0 3", "/class set mage Mia");
        run("Mia /ability mage 1", "tick 20");
        Fireball fireball = (Fireball) entity("Fireball3");
        // describe() exposes the fireball's explosion yield and whether it sets fire.
        assertTrue(fireball.describe().contains("yield 2.0, incendiary true"));
        assertCooldown("[Mia] Ability 1 on cooldown! Wait %ds.\n", 60, run("Mia /ability mage 1"));

        run("Mia /ability mage 2");
        // Ability 2 took 4 from the zombie (20 to 16) and pushed it 1.5 along +z, away from Mia.
        assertEquals(16, living("Zombie1").getHealth());
        assertEquals(1.5, living("Zombie1").getVelocity().getZ(), 1e-9);

        // The blast of ability 3 waits 60 ticks: 59 ticks print nothing, and the 60th prints a
        // power 4 explosion at 0 0 3, where the zombie was spawned.
        assertEquals("", run("Mia /ability mage 3", "tick 59"));
        assertEquals("Explosion of power 4.0 at 0.0 0.0 3.0 yaw 0\n", run("tick"));

        run("Mia /ability mage 4", "hit Zombie1 Mia 15");
        // The shield took the whole 15, so Mia stays at full health.
        assertEquals(20, living("Mia").getHealth());
        assertCooldown("[Mia] Ability 4 on cooldown! Wait %ds.\n", 240, run("Mia /ability mage 4"));
    }

    @Test
    void manaShieldShattersAndLetsTheRestThrough() {
        // The first 12 is absorbed completely.
        run("join Mia", "spawn Zombie 0 0 1", "/class set mage Mia", "Mia /ability mage 4", "hit Zombie1 Mia 12");
        assertEquals("[Mia] [!] Your Mana Shield has SHATTERED!\n", run("hit Zombie1 Mia 10"));
        // The 10 shatters the shield and only 2 reaches Mia (20 to 18), so the shield held 20 in
        // all across the two hits.
        assertEquals(18, living("Mia").getHealth());
        run("hit Zombie1 Mia 5");
        // With the shield gone, the whole 5 comes off health (18 to 13).
        assertEquals(13, living("Mia").getHealth());
    }

    @Test
    void samuraiAbilities() {
        // The zombies stand 2 and 9 blocks ahead of Sam along +z.
        run("join Sam 0 0 0", "spawn Zombie 0 0 2", "spawn Zombie 0 0 9", "/class set samurai Sam");
        run("Sam /ability samurai 1", "tick 2");
        // After two ticks, ability 1 has taken 6 from the near zombie and missed the one 9 blocks
        // away.
        assertEquals(14, living("Zombie1").getHealth());
        assertEquals(20, living("Zombie2").getHealth());
        assertCooldown("[Sam] Samurai ability 1 on cooldown! Wait %ds.\n", 60, run("Sam /ability samurai 1"));

        run("Sam /ability samurai 2");
        assertTrue(living("Sam").hasPotionEffect(PotionEffectType.INVISIBILITY));
        // Any hit by Sam ends the invisibility and sends a message.
        assertEquals("[Sam] Invisibility broken!\n", run("hit Sam Zombie2 1"));
        assertFalse(living("Sam").hasPotionEffect(PotionEffectType.INVISIBILITY));

        // Both face yaw 0, so Sam strikes Zombie2 from behind once
        run("Sam /ability samurai 3");
        assertEquals("[Sam] BACKSTAB!\n", run("hit Sam Zombie2 3"));
        assertEquals("", run("hit Sam Zombie2 3"));
        // Only the first hit after the cast backstabs: Zombie2 went 20 to 19 from the earlier hit,
        // then to 13 from the doubled 3, then to 10 from a plain 3.
        assertEquals(10, living("Zombie2").getHealth());

        run("Sam /ability samurai 4");
        // Ability 4 leaves a smoke cloud of radius 5 that lasts 200 ticks.
        assertTrue(entity("AreaEffectCloud1").describe().contains("radius 5.0, duration 200, particle CAMPFIRE_COSY_SMOKE"));
    }

    @Test
    void backstabFromTheFrontKeepsItsCharge() {
        // Sam faces yaw 180, towards -z, where the zombie stands facing yaw 0, so they are face to
        // face.
        run("join Sam 0 0 0 180", "spawn Zombie 0 0 -1", "/class set samurai Sam", "Sam /ability samurai 3");
        assertEquals("", run("hit Sam Zombie1 3"));
        // The frontal hit deals a plain 3 (20 to 17) with no message, and the ability's cooldown
        // still runs from the cast.
        assertEquals(17, living("Zombie1").getHealth());
        assertTrue(run("Sam /ability samurai 3").contains("on cooldown"));
    }

    @Test
    void alchemicAbilities() {
        run("join Ada", "spawn Zombie 3 0 0", "/class set alchemic Ada");
        run("Ada /ability alchemic 1");
        // Ability 1 arms the next right click to throw a slowness splash potion.
        assertTrue(run("click Ada right").contains("[Ada] Launched SLOWNESS splash!"));
        assertTrue(((ThrownPotion) entity("ThrownPotion1")).describe().contains("SPLASH_POTION x1"));
        assertEquals("", run("click Ada left"));

        run("Ada /ability alchemic chest", "Ada /giveitem x", "give Ada POTION", "put Ada 0");
        // put moved the only item, the potion in slot 0, into the open vault.
        assertEquals(0, items("Ada").length);
        assertEquals("[Ada] You retrieved a potion from your vault!\n", run("Ada /ability alchemic 2"));
        assertEquals(Material.POTION, items("Ada")[0].getType());

        run("Ada /ability alchemic 3");
        // Ability 3 poisons and slows the zombie 3 blocks away, and both effects are gone 200
        // ticks later.
        assertTrue(living("Zombie1").hasPotionEffect(PotionEffectType.POISON));
        assertTrue(living("Zombie1").hasPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(run("tick 200", "status Zombie1").contains("effects [ ]"));

        // An empty hand transmutes nothing and starts no cooldown
        assertEquals("", run("hold Ada 1", "Ada /ability alchemic 4"));
        // The feathers take the second filled slot after the potion; transmuting keeps the count
        // of 5 but changes the material.
        run("give Ada FEATHER 5", "Ada /ability alchemic 4");
        ItemStack transmuted = items("Ada")[1];
        assertEquals(5, transmuted.getAmount());
        assertTrue(Material.FEATHER != transmuted.getType());
        // The transmute cooldown is 3600 seconds.
        assertCooldown("[Ada] Alchemic ability on cooldown! Wait %ds.\n", 3600, run("Ada /ability alchemic 4"));
    }

    @Test
    void vaultRefusesWhatIsNotAPotion() {
        run("join Ada", "/class set alchemic Ada");
        // Retrieving before anything is stored reports an empty vault.
        assertEquals("[Ada] Your vault is empty! Use /ability alchemic chest\n", run("Ada /ability alchemic 2"));
        run("Ada /ability alchemic chest", "give Ada STICK");
        assertEquals("[Ada] Only potions can be stored here!\n", run("put Ada 0"));
        assertEquals("[Ada] Only potions can be stored here!\n", run("put Ada 0 shift"));
        // A stick is refused whether it is placed from the cursor or shift-clicked, and it stays
        // in its slot.
        assertEquals(Material.STICK, items("Ada")[0].getType());

        // With no room in the inventory the potion stays in the vault, and no cooldown starts
        run("give Ada POTION", "put Ada 1");
        // Adds 35 more sticks one at a time, until retrieval reports a full inventory.
        for (int i = 1; i < 36; i++) run("give Ada STICK");
        assertEquals("[Ada] Your inventory is full!\n", run("Ada /ability alchemic 2"));
        // Drinking empties the held slot, and the retrieval that follows shows the potion stayed
        // in the vault.
        run("drink Ada");
        assertEquals("[Ada] You retrieved a potion from your vault!\n", run("Ada /ability alchemic 2"));
    }

    @Test
    void gamblerAbilities() {
        run("join Gus", "spawn Zombie 0 0 1", "/class set gambler Gus");
        // One of four outcomes is rolled, so each branch checks its own effect; the backfire costs
        // 6 (20 to 14).
        String roll = run("Gus /ability gambler 1");
        double health = living("Gus").getHealth();
        if (roll.contains("Huge Strength")) assertTrue(living("Gus").hasPotionEffect(PotionEffectType.STRENGTH));
        else if (roll.contains("Weakness")) assertTrue(living("Gus").hasPotionEffect(PotionEffectType.WEAKNESS));
        else if (roll.contains("Big Heal")) assertEquals(20, health);
        else assertTrue(roll.contains("The dice bite back!") && health == 14, roll);

        run("Gus /ability gambler 2", "hit Gus Zombie1 3");
        // During All In, a 3 lands as 6 (20 to 14).
        assertEquals(14, living("Zombie1").getHealth());
        // The rush ends after 100 ticks.
        assertEquals("[Gus] The rush ends... You are exhausted.\n", run("tick 100"));
        run("hit Gus Zombie1 3");
        // Afterwards a 3 deals just 3 (14 to 11) and leaves Hunger behind.
        assertEquals(11, living("Zombie1").getHealth());
        assertTrue(living("Gus").hasPotionEffect(PotionEffectType.HUNGER));

        double before = living("Gus").getHealth();
        String jackpot = run("Gus /ability gambler 3");
        if (jackpot.contains("ULTIMATE JACKPOT")) assertTrue(living("Gus").hasPotionEffect(PotionEffectType.RESISTANCE));
        else assertEquals(before - 4, living("Gus").getHealth());
        assertCooldown("[Gus] The dice aren't ready! Wait %ds.\n", 240, run("Gus /ability gambler 3"));
    }

    // --- Job 11: the nine potions ---

    @Test
    void potionsAreCraftedShapelessAndWorkWhenDrunk() {
        // Pia stands at the origin, with the zombie 1 block along +x and the dropped item 6 blocks
        // along +z.
        run("join Pia", "spawn Zombie 1 0 0", "spawn Item 0 0 6");
        String[][] recipes = {{"GOLD_NUGGET", "RABBIT_FOOT"}, {"CARROT", "SUGAR"}, {"BLAZE_POWDER", "RAW_IRON"},
                {"FEATHER", "PHANTOM_MEMBRANE"}, {"IRON_INGOT", "COPPER_INGOT"}, {"MAGMA_CREAM", "FIRE_CHARGE"},
                {"SPIDER_EYE", "CHORUS_FRUIT"}, {"WATER_BUCKET", "KELP"}, {"GLISTERING_MELON_SLICE", "FERMENTED_SPIDER_EYE"}};
        // The ingredients go in the top centre, middle right and bottom centre cells, and every
        // recipe still matches there.
        for (String[] r : recipes) run("craft Pia - " + r[1] + " - - - POTION - " + r[0] + " -");
        // The potions fill slots in recipe order, and the later hold lines pick them by slot.
        assertEquals("roll bunny overcharge windstep magnet inferno mutation tidal bloodlust",
                String.join(" ", Arrays.stream(items("Pia")).map(i -> tag(i.getItemMeta().getPersistentDataContainer(), "potion_type")).toList()));
        // A potion and kelp alone lack the water bucket, so nothing shows.
        assertEquals("Pia sees no result\n", run("craft Pia POTION KELP - - - - - - -"));

        String roll = run("drink Pia");
        assertTrue(living("Pia").hasPotionEffect(roll.contains("Lucky!") ? PotionEffectType.REGENERATION : PotionEffectType.HUNGER));
        run("hold Pia 1", "drink Pia");
        assertTrue(living("Pia").hasPotionEffect(PotionEffectType.JUMP_BOOST));
        run("hold Pia 2", "drink Pia", "hold Pia 3", "drink Pia", "hold Pia 4", "drink Pia", "tick");
        // One tick after the magnet potion, the item 6 blocks away moves at 0.5 towards Pia.
        assertEquals(-0.5, entity("Item1").getVelocity().getZ(), 1e-9);
        // The overcharge was drunk before the single tick, so 1 + 298 = 299 ticks show no Mining
        // Fatigue, and the 300th brings the crash.
        run("tick 298");
        assertFalse(living("Pia").hasPotionEffect(PotionEffectType.MINING_FATIGUE));
        assertTrue(run("tick").contains("[Pia] The overcharge has worn off. You are exhausted."));
        assertTrue(living("Pia").hasPotionEffect(PotionEffectType.MINING_FATIGUE));

        run("hold Pia 5", "drink Pia", "tick 2");
        // The inferno took 2 from the zombie 1 block away within two ticks.
        assertEquals(18, living("Zombie1").getHealth());
        run("hold Pia 6", "drink Pia", "hold Pia 7", "drink Pia", "tick");
        // One tick after the mutation and tidal drinks, the zombie is pushed 1.5 along +x, away
        // from Pia.
        assertEquals(1.5, living("Zombie1").getVelocity().getX(), 1e-9);
        assertTrue(run("tick 300").contains("has stabilized."));

        run("spawn Zombie 0 0 1", "hit Zombie2 Pia 10", "hold Pia 8", "drink Pia", "hit Pia Zombie2 10");
        // The zombie's 10 leaves Pia at 10; her own 10 under bloodlust heals a fifth of it, 2,
        // bringing her to 12.
        assertEquals(12, living("Pia").getHealth());

        // Four mutations at once change some attribute twice; each still returns to its base
        for (int i = 0; i < 4; i++) run("craft Pia - CHORUS_FRUIT - - - POTION - SPIDER_EYE -", "hold Pia 0", "drink Pia");
        run("tick 300");
        // After 300 ticks, each base value is back: 20 max health, 0.1 speed and 1 attack damage.
        assertEquals(20, living("Pia").getAttribute(Attribute.MAX_HEALTH).getBaseValue());
        assertEquals(0.1, living("Pia").getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue());
        assertEquals(1, living("Pia").getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
    }

    @Test
    void bloodlustHealsByAFifthOfTheDamageDealt() {
        // Pia is an operator so she can give herself the potion, and a gambler so she can use All
        // In; the zombie's 10 leaves her at 10.
        run("join Pia op", "spawn Zombie 0 0 1", "Pia /giveitem bloodlust_potion", "/class set gambler Pia", "hit Zombie1 Pia 10");
        run("hit Pia Zombie1 1");
        // Before she drinks, her hit heals nothing.
        assertEquals(10, living("Pia").getHealth());
        // The heal follows the damage that the hit finally deals, doubled here by All In
        run("drink Pia", "Pia /ability gambler 2", "hit Pia Zombie1 5");
        // All In doubles the 5 to 10, and a fifth of that, 2, heals her to 12.
        assertEquals(12, living("Pia").getHealth());
        assertEquals("[Pia] The rush ends... You are exhausted.\n", run("tick 100"));
        // The bloodlust outlasts the 100 ticks of All In and ends within 300 ticks more.
        assertTrue(run("tick 300").contains("[Pia] The bloodlust fades..."));
        run("hit Pia Zombie1 1");
        // Once it fades, her hit heals nothing.
        assertEquals(12, living("Pia").getHealth());
    }

    // --- Job 12: the three totems ---

    @Test
    void totemsAreCraftedAndGiveTheirFavor() {
        // Vic is 4 blocks from Tom and the zombie 12, so only Vic is within the 10 blocks the time
        // totem reaches.
        run("join Tom 0 0 0", "join Vic 0 0 4", "spawn Zombie 0 0 12");
        run("craft Tom SOUL_SAND GHAST_TEAR SOUL_SAND GHAST_TEAR TOTEM_OF_UNDYING GHAST_TEAR SOUL_SAND GHAST_TEAR SOUL_SAND",
                "craft Tom REDSTONE AMETHYST_SHARD REDSTONE AMETHYST_SHARD TOTEM_OF_UNDYING AMETHYST_SHARD REDSTONE AMETHYST_SHARD REDSTONE");
        // The ghost totem lands in slot 0, the held slot.
        assertEquals("ghost", tag(items("Tom")[0].getItemMeta().getPersistentDataContainer(), "totem_type"));

        // The 30 fires the held ghost totem: its message prints before the save, and Tom is left
        // at 1 health and invisible.
        assertEquals("[Tom] PHASED! Now you see me...\nTom was saved by a totem of undying\n", run("hit Vic Tom 30"));
        assertEquals(1, living("Tom").getHealth());
        assertTrue(living("Tom").hasPotionEffect(PotionEffectType.INVISIBILITY));

        run("/class set mage Tom", "Tom /ability mage 4", "hold Tom 1");
        assertTrue(run("hit Vic Tom 30").contains("[Tom] TIME STOP! Everything around you is frozen."));
        // Vic at 4 blocks is slowed, the zombie at 12 is not, and both custom totems are used up.
        assertTrue(living("Vic").hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(living("Zombie1").hasPotionEffect(PotionEffectType.SLOWNESS));
        assertEquals(0, items("Tom").length);

        // A plain totem saves with no favor; without one the hit kills
        run("give Tom TOTEM_OF_UNDYING", "hold Tom 0");
        // The plain totem saves with no message, the next hit kills Tom, and a hit on the dead Tom
        // prints nothing.
        assertEquals("Tom was saved by a totem of undying\n", run("hit Vic Tom 5"));
        assertEquals("Tom died\n", run("hit Vic Tom 5"));
        assertEquals("", run("hit Vic Tom 5"));
    }

    @Test
    void casinoTotemEitherSavesOrLetsThePlayerDie() {
        run("spawn Zombie");
        boolean lost = false;
        // Each pass uses a new player with no class, so each save is a 50% chance; all 40 passes
        // surviving would happen once in 2^40.
        for (int i = 0; i < 40 && !lost; i++) {
            run("join P" + i + " op", "P" + i + " /giveitem casino_totem");
            String out = run("hit Zombie1 P" + i + " 25");
            lost = out.contains("The house always wins...");
            // A loss leaves 0 health and the unused totem in the inventory; a save leaves 1 health
            // and no totem.
            assertEquals(lost ? 0 : 1, living("P" + i).getHealth());
            assertEquals(lost ? 1 : 0, items("P" + i).length);
            assertTrue(out.endsWith(lost ? "P" + i + " died\n" : "saved by a totem of undying\n"), out);
        }
        assertTrue(lost);
    }
}
