/*
 * Adds and reads named string entries in an item's NBT by reflection on the running server's
 * CraftItemStack and NBTTagCompound classes. Each call converts the held copy to a server-side
 * item, works on its tag, and for writes converts back and replaces the held copy.
 */
package me.syteTra.AuctionMaster.utils.NBT;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes string entries in an item's NBT through the server's own item classes
 * (CraftItemStack and NBTTagCompound of the running server version). The item given is copied;
 * getItem returns the copy with its entries.
 */
public class NBTItem {

    /**
     * A clone owned by this object; setString swaps in a new stack, so a stack taken from getItem
     * before a write lacks the new entry.
     */
    private ItemStack item;

    public NBTItem(ItemStack item) {
        // Cloned so writes never touch the caller's stack.
        this.item = item.clone();
    }

    private static String version() {
        // Index 3 of a package such as "org.bukkit.craftbukkit.v1_15_R1" gives "v1_15_R1", which
        // both class names are built from.
        return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
    }

    private static Class<?> craftItemStack() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + version() + ".inventory.CraftItemStack");
    }

    private static Object getTag(Object nmsItem) throws ReflectiveOperationException {
        return nmsItem.getClass().getMethod("getTag").invoke(nmsItem);
    }

    public void setString(String key, String value) {
        try {
            // asNMSCopy works on a separate copy, so nothing reaches item until asBukkitCopy
            // below.
            Object nmsItem = craftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            Class<?> compoundClass = Class.forName("net.minecraft.server." + version() + ".NBTTagCompound");
            Object tag = getTag(nmsItem);
            // An item with no compound gets a new one; otherwise existing entries are kept and
            // only this key is overwritten.
            if (tag == null)
                tag = compoundClass.getConstructor().newInstance();
            compoundClass.getMethod("setString", String.class, String.class).invoke(tag, key, value);
            nmsItem.getClass().getMethod("setTag", compoundClass).invoke(nmsItem, tag);
            // asBukkitCopy is looked up with the runtime class of the server item as its parameter
            // type.
            item = (ItemStack) craftItemStack().getMethod("asBukkitCopy", nmsItem.getClass()).invoke(null, nmsItem);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot write NBT on this server version", e);
        }
    }

    /**
     * The entry, or "" when the item has none.
     */
    public String getString(String key) {
        try {
            // Reading converts a fresh copy, so item is left as it is.
            Object nmsItem = craftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            Object tag = getTag(nmsItem);
            if (tag == null)
                return "";
            Method getString = tag.getClass().getMethod("getString", String.class);
            return (String) getString.invoke(tag, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read NBT on this server version", e);
        }
    }

    public ItemStack getItem() {
        // Returns the held stack itself, not a clone.
        return item;
    }
}
