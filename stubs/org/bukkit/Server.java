// Stand-in for the Paper server: the plug-in's commands, listeners, recipes and scheduler, the one
// world, and the transcript of what players are told and what happens.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final String pluginName;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World();
    private final StringBuilder transcript = new StringBuilder();

    // usages: each command of plugin.yml with its usage line
    public Server(String pluginName, Map<String, String> usages) {
        this.pluginName = pluginName;
        usages.forEach((name, usage) -> commands.put(name, new PluginCommand(usage)));
        Bukkit.server = this;
    }

    public String getPluginName() {
        return pluginName;
    }

    public Player getPlayer(String name) {
        for (var entity : world.getEntities()) {
            if (entity instanceof Player player && player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Map<String, PluginCommand> getCommands() {
        return commands;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.add(recipe);
    }

    public List<Recipe> getRecipes() {
        return recipes;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    // One line of the transcript, colour codes stripped
    public void print(String line) {
        transcript.append(line.replaceAll("§.", "")).append('\n');
    }

    // What was printed since the last call
    public String takeOutput() {
        String out = transcript.toString();
        transcript.setLength(0);
        return out;
    }
}
