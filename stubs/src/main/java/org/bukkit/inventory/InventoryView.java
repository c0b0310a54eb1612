/* Stand-in for Bukkit's InventoryView: what a player has open, the menu on top and the player's
 * own inventory below, with raw slots counted through both. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract String getTitle();

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0)
            return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        // This only offsets; Bukkit also reorders bottom slots so the hotbar is 0 to 8.
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public int countSlots() {
        return getTopInventory().getSize() + getBottomInventory().getSize();
    }

    public void close() {
        getPlayer().closeInventory();
    }
}
