/* Stand-in for Bukkit's InventoryType with the default sizes. */
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27), DISPENSER(9), PLAYER(36), CRAFTING(5);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }

    public enum SlotType {
        CONTAINER, QUICKBAR, OUTSIDE
    }
}
