package org.bukkit.inventory.meta;

import java.util.List;

/** Stand-in for Bukkit's item meta: only the lore. */
public class ItemMeta {

    private List<String> lore;

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(final List<String> lore) {
        this.lore = lore;
    }
}
