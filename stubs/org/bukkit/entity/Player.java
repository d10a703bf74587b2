// Stand-in for the Paper server: a player who joined through the console; always online.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends LivingEntity implements CommandSender {

    private final boolean op;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory;

    public Player(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + getName() + "] " + message);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print(getName() + " opened " + inventory.getTitle());
    }

    /**
     * Gives the Inventory, or null before openInventory; Bukkit always gives an InventoryView.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /**
     * Empty, unlike the server, which plays it to this player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Empty; the server shows these to this player.
     */
    public void spawnParticle(Particle particle, Location location, int count, double... offsets) {
    }

    @Override
    boolean holdsTotem() {
        return inventory.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING
                || inventory.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING;
    }

    // The main hand's totem goes first
    @Override
    void useTotem() {
        if (inventory.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING) inventory.setItemInMainHand(null);
        else inventory.setItemInOffHand(null);
    }

    @Override
    public String describe() {
        return super.describe() + (op ? ", op" : "") + ", inventory " + inventory
                + (openInventory != null ? ", open " + openInventory.getTitle() : "");
    }
}
