/* Stand-in for Bukkit's PlayerInventory: the 36 storage slots and the held item. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInHand();

    @Override
    HumanEntity getHolder();
}
