/* Stand-in for CraftBukkit's CraftItemStack: turns a Bukkit item into the server's own item (with
 * its NBT strings) and back. */
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.Map;

import net.minecraft.server.v1_15_R1.NBTTagCompound;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_15_R1.ItemStack asNMSCopy(ItemStack original) {
        ItemStack copy = original.clone();
        ItemMeta meta = copy.getItemMeta();
        NBTTagCompound tag = null;
        // Tags are carried only as string NBT entries, so typed NBT values such as numbers or
        // lists come back as text.
        if (meta instanceof CraftMetaItem && !((CraftMetaItem) meta).unhandledTags.isEmpty()) {
            tag = new NBTTagCompound();
            for (Map.Entry<String, String> entry : ((CraftMetaItem) meta).unhandledTags.entrySet())
                tag.setString(entry.getKey(), entry.getValue());
        }
        return new net.minecraft.server.v1_15_R1.ItemStack(copy, tag);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_15_R1.ItemStack original) {
        ItemStack copy = original.getHandle().clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta instanceof CraftMetaItem) {
            ((CraftMetaItem) meta).unhandledTags.clear();
            if (original.getTag() != null)
                for (String key : original.getTag().getKeys())
                    ((CraftMetaItem) meta).unhandledTags.put(key, original.getTag().getString(key));
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
