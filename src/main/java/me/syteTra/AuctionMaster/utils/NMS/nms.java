package me.syteTra.AuctionMaster.utils.NMS;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * The item's plain name as the server names it, through the server's own item class.
 */
public class nms {

    public static String getName(ItemStack item) {
        try {
            // The fourth package segment, such as "v1_15_R1", picks the CraftItemStack of the
            // running server.
            String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
            Object nmsItem = Class.forName("org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack")
                    .getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            Object name = nmsItem.getClass().getMethod("getName").invoke(nmsItem);
            // Up to 1.12 the name is a String; later it is a chat component.
            if (name instanceof String)
                return (String) name;
            // Any result that is not a String is read through getText; a type without that method
            // ends in the exception below.
            return (String) name.getClass().getMethod("getText").invoke(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the item name on this server version", e);
        }
    }
}
