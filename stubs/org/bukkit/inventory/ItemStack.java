package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for a Bukkit item stack: its material, enchantments and meta. */
public class ItemStack {

    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);
    private ItemMeta itemMeta;

    public ItemStack(final Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return itemMeta != null;
    }

    /**
     * Gives null until meta is set, and the stored object itself; Bukkit hands out a copy.
     */
    public ItemMeta getItemMeta() {
        return itemMeta;
    }

    public void setItemMeta(final ItemMeta itemMeta) {
        this.itemMeta = itemMeta;
    }

    public int getEnchantmentLevel(final Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    /**
     * No level or item check here, unlike Bukkit, which throws on an unsafe enchantment.
     */
    public void addEnchantment(final Enchantment enchantment, final int level) {
        enchantments.put(enchantment, level);
    }
}
