// Stand-in for the Paper server: loads the plug-in from plugin.yml the way the server does, then
// lets a person act as players, one console line at a time (see README.md for the lines).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Host {

    private final Server server;
    private final World world;
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            server.print("[Console] " + message);
        }
    };

    @SuppressWarnings("unchecked")
    public Host() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Host.class.getResourceAsStream("/plugin.yml"));
        Map<String, String> usages = new LinkedHashMap<>();
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> usages.put(name, command.get("usage")));
        server = new Server((String) description.get("name"), usages);
        world = server.getWorld();
        // The main class is built with its no-argument constructor and onEnable is called
        // directly; the server runs onLoad first and needs its own plug-in class loader for
        // JavaPlugin.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        long commands = server.getCommands().values().stream().filter(c -> c.getExecutor() != null).count();
        server.print(plugin.getName() + " enabled: " + commands + " commands, " + server.getPluginManager().getListeners().size()
                + " listeners, " + server.getRecipes().size() + " recipes");
    }

    public Server getServer() {
        return server;
    }

    // What the start printed, then what each line prints
    public String output() {
        return server.takeOutput();
    }

    public String run(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> join(w);
            case "spawn" -> {
                Location at = at(w, 2);
                switch (w[1]) {
                    case "Zombie" -> world.add(new LivingEntity(), "Zombie", at);
                    case "Item" -> world.spawn(at, Item.class);
                    case "ExperienceOrb" -> world.spawn(at, ExperienceOrb.class);
                    default -> throw new IllegalArgumentException("cannot spawn " + w[1]);
                }
            }
            case "give" -> player(w[1]).getInventory()
                    .addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "craft" -> craft(player(w[1]), Arrays.copyOfRange(w, 2, 11));
            case "drink" -> drink(player(w[1]));
            case "click" -> click(player(w[1]), w[2], w.length > 3);
            case "hit" -> ((LivingEntity) entity(w[2])).damage(Double.parseDouble(w[3]), entity(w[1]));
            case "put" -> put(player(w[1]), Integer.parseInt(w[2]), w.length > 3);
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.getScheduler().tick();
            }
            case "status" -> world.getEntities().stream().filter(e -> w.length == 1 || e.getName().equals(w[1]))
                    .forEach(e -> server.print(e.describe()));
            default -> {
                if (line.startsWith("/")) dispatch(console, line.substring(1));
                else if (w.length > 1 && w[1].startsWith("/")) dispatch(player(w[0]), line.substring(line.indexOf('/') + 1));
                else throw new IllegalArgumentException("unknown line: " + line);
            }
        }
        return server.takeOutput();
    }

    // join <name> [op] [<x> <y> <z> [<yaw>]]
    private void join(String[] w) {
        boolean op = w.length > 2 && w[2].equals("op");
        world.add(new Player(op), w[1], at(w, op ? 3 : 2));
    }

    // <x> <y> <z> [<yaw>] from the word first on; 0 0 0 facing yaw 0 when not given
    private Location at(String[] w, int first) {
        if (w.length < first + 3) return new Location(world, 0, 0, 0, 0);
        return new Location(world, Double.parseDouble(w[first]), Double.parseDouble(w[first + 1]),
                Double.parseDouble(w[first + 2]), w.length > first + 3 ? Float.parseFloat(w[first + 3]) : 0);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private Entity entity(String name) {
        return world.getEntities().stream().filter(e -> e.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no entity " + name));
    }

    // An executor that returns false has the command's usage sent
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = server.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage());
        }
    }

    // The first recipe that matches shows its result; a result still shown after the listeners is taken
    private void craft(Player player, String[] cells) {
        Material[] grid = Arrays.stream(cells).map(c -> c.equals("-") ? null : Material.valueOf(c.toUpperCase()))
                .toArray(Material[]::new);
        Inventory table = new Inventory(9, "Crafting");
        server.getRecipes().stream().filter(r -> r.matches(grid)).findFirst().map(Recipe::getResult).ifPresent(table::setResult);
        server.getPluginManager().callEvent(new PrepareItemCraftEvent(table, player));
        ItemStack result = table.getResult();
        if (result == null) {
            server.print(player.getName() + " sees no result");
            return;
        }
        server.getPluginManager().callEvent(new CraftItemEvent(result, player));
        // The ingredients stay in place and the result goes straight into the inventory; on the
        // server, a craft uses up the grid.
        player.getInventory().addItem(result);
        server.print(player.getName() + " crafted " + result);
    }

    private void drink(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        server.getPluginManager().callEvent(new PlayerItemConsumeEvent(player, item));
        // The held slot is cleared without checking the consume event; on the server, a drunk
        // potion leaves a glass bottle and a cancelled consume keeps the item.
        player.getInventory().setItemInMainHand(null);
        server.print(player.getName() + " drank " + item);
    }

    private void click(Player player, String button, boolean onBlock) {
        ItemStack item = player.getInventory().getItemInMainHand();
        Action action = Action.valueOf(button.toUpperCase() + (onBlock ? "_CLICK_BLOCK" : "_CLICK_AIR"));
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) server.print("The click was cancelled");
    }

    // put <name> <slot> [shift]: from the cursor, or by a shift-click on the slot
    private void put(Player player, int slot, boolean shift) {
        Inventory open = player.getOpenInventory();
        if (open == null) throw new IllegalStateException(player.getName() + " has no inventory open");
        ItemStack item = player.getInventory().getItem(slot);
        InventoryClickEvent event = new InventoryClickEvent(open, item, shift, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || !open.addItem(item).isEmpty()) return;
        player.getInventory().setItem(slot, null);
        server.print(player.getName() + " put " + item + " into " + open.getTitle());
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        System.out.print(host.output());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                System.out.print(host.run(line));
            } catch (RuntimeException e) {
                System.out.print(host.output() + "error: " + e.getMessage() + "\n");
            }
        }
    }
}
