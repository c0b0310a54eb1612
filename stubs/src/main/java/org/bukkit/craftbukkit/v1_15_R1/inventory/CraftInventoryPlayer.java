/* Stand-in for CraftBukkit's player inventory: 36 storage slots, slot 0 held. */
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Unlike CraftBukkit, whose player inventory has 41 slots including armor and off-hand, there are
 * no extra slots here, and the held slot never moves.
 */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private final HumanEntity owner;

    public CraftInventoryPlayer(HumanEntity owner) {
        super(null, InventoryType.PLAYER, 36, "Inventory");
        this.owner = owner;
    }

    @Override
    public ItemStack getItemInHand() {
        return getItem(0);
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }
}
