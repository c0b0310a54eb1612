/* Stand-in for Bukkit's ItemStack: material, amount, damage value and meta. It is Serializable so
 * that BukkitObjectOutputStream can write it. */
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Bukkit's ItemStack is not java.io.Serializable; BukkitObjectOutputStream writes it as
 * ConfigurationSerializable.
 */
public class ItemStack implements Cloneable, Serializable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null)
            throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta, null for air. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR)
            return null;
        return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
    }

    /**
     * Always stores a copy and returns true; Bukkit asks the item factory and returns false for
     * meta that does not fit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** Same item but for the amount. */
    public boolean isSimilar(ItemStack other) {
        if (other == null)
            return false;
        if (other == this)
            return true;
        return type == other.type && durability == other.durability
                && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
    }

    @Override
    public int hashCode() {
        // Leaves out the meta, which Bukkit includes in the hash.
        return Objects.hash(type, amount, durability);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
