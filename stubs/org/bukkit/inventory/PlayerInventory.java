/*
 * Holds hand and armour items; hands start as air, chestplate and boots as null.
 */
package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for a Bukkit player inventory: the hands and the armour slots the code reads. */
public class PlayerInventory {

    private ItemStack itemInMainHand = new ItemStack(Material.AIR);
    private ItemStack itemInOffHand = new ItemStack(Material.AIR);
    private ItemStack chestplate;
    private ItemStack boots;

    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    public void setItemInMainHand(final ItemStack item) {
        this.itemInMainHand = item;
    }

    public ItemStack getItemInOffHand() {
        return itemInOffHand;
    }

    public void setItemInOffHand(final ItemStack item) {
        this.itemInOffHand = item;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(final ItemStack chestplate) {
        this.chestplate = chestplate;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(final ItemStack boots) {
        this.boots = boots;
    }
}
