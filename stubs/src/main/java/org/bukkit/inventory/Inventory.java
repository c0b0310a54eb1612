/* Stand-in for Bukkit's Inventory: slots of items, adding with stacking, and its viewers. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    int firstEmpty();

    void remove(ItemStack item);

    void clear();

    InventoryType getType();

    InventoryHolder getHolder();

    List<HumanEntity> getViewers();
}
