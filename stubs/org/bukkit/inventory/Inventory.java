// Stand-in for the Paper server: a titled row of slots. A player's also has a main hand (a chosen
// slot) and an off hand; a crafting grid has a result.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.StringJoiner;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] contents;
    private final String title;
    private int heldSlot;
    private ItemStack offHand;
    private ItemStack result;

    public Inventory(int size, String title) {
        contents = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(contents, contents.length);
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public boolean isEmpty() {
        return Arrays.stream(contents).allMatch(item -> item == null);
    }

    // Each item goes to the first empty slot; what finds none is handed back, by its argument index
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            // Never merges into a similar stack or splits by max stack size, as Bukkit does; each
            // item takes one empty slot.
            int free = Arrays.asList(contents).indexOf(null);
            if (free < 0) leftover.put(n, items[n]);
            else contents[free] = items[n];
        }
        return leftover;
    }

    // Takes similar items up to each item's amount
    public void removeItem(ItemStack... items) {
        // Bukkit returns the amounts that could not be removed; here a shortfall leaves no trace.
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (!item.isSimilar(contents[i])) continue;
                int taken = Math.min(left, contents[i].getAmount());
                left -= taken;
                contents[i].setAmount(contents[i].getAmount() - taken);
                if (contents[i].getAmount() == 0) contents[i] = null;
            }
        }
    }

    /**
     * No range check, unlike Bukkit, which accepts only hotbar slots 0 to 8.
     */
    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return contents[heldSlot] != null ? contents[heldSlot] : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        contents[heldSlot] = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand != null ? offHand : new ItemStack(Material.AIR);
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    @Override
    public String toString() {
        StringJoiner slots = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) slots.add(i + (i == heldSlot ? "*" : "") + ": " + contents[i]);
        }
        return slots + (offHand != null ? ", off hand " + offHand : "");
    }
}
