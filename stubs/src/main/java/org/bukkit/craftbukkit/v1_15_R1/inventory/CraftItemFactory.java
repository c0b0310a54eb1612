/* Stand-in for CraftBukkit's item factory: a skull meta for heads, a plain meta for the rest. */
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftItemFactory implements ItemFactory {
    @Override
    public ItemMeta getItemMeta(Material material) {
        if (material == Material.AIR)
            return null;
        if (material == Material.PLAYER_HEAD || material == Material.LEGACY_SKULL_ITEM)
            return new CraftMetaSkull();
        return new CraftMetaItem();
    }
}
