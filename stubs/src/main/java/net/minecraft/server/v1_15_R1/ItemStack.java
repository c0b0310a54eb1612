/* Stand-in for the server's own item: a Bukkit item with its NBT compound, and its plain name. */
package net.minecraft.server.v1_15_R1;

import java.util.Locale;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final org.bukkit.inventory.ItemStack handle;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack handle, NBTTagCompound tag) {
        this.handle = handle;
        this.tag = tag;
    }

    public org.bukkit.inventory.ItemStack getHandle() {
        return handle;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** The custom name when there is one, else the material's name in words ("Diamond Sword"). */
    public String getName() {
        ItemMeta meta = handle.getItemMeta();
        if (meta != null && meta.hasDisplayName())
            return meta.getDisplayName();
        StringBuilder name = new StringBuilder();
        for (String word : handle.getType().name().replaceFirst("^LEGACY_", "").split("_")) {
            if (name.length() > 0)
                name.append(' ');
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }
}
