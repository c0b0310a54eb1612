package me.syteTra.AuctionMaster.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Shared helpers: colour codes, items as Base64 text, legacy ids and player heads.
 */
public class utils {

    /**
     * Set once HeadDatabase has loaded; while it is null, heads are made from an owner's name.
     */
    public static HeadDatabaseAPI headApi;

    public static String chat(String s) {
        // "&a" becomes the section-sign colour code; text without '&' codes comes back unchanged.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static String itemToBase64(ItemStack item) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream);
            dataOutput.writeObject(item);
            // Closing flushes the object stream's buffered bytes, so it has to come before
            // toByteArray or the data is cut short.
            dataOutput.close();
            // Standard Base64 uses only letters, digits, '+', '/' and '=', so records may join
            // items with " " or "---".
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to save the item.", e);
        }
    }

    /**
     * Bad Base64, unknown classes and objects that are not items all become IOException, the one
     * checked exception callers handle.
     */
    public static ItemStack itemFromBase64(String data) throws IOException {
        try {
            BukkitObjectInputStream dataInput = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)));
            ItemStack item = (ItemStack) dataInput.readObject();
            dataInput.close();
            return item;
        } catch (ClassNotFoundException | IllegalArgumentException | ClassCastException e) {
            throw new IOException("Unable to decode the item.", e);
        }
    }

    /**
     * The material name of a numeric id on 1.8 to 1.12 servers.
     */
    @SuppressWarnings("deprecation")
    public static String getMaterialName(int id) {
        return Material.getMaterial(id).name();
    }

    /**
     * A player head for a "skull:" value on 1.8 to 1.12: the HeadDatabase head with that id once
     * HeadDatabase has loaded, else the head of the player with that name.
     */
    @SuppressWarnings("deprecation")
    public static ItemStack getLegacySkull(String value) {
        // Once HeadDatabase has loaded, the value is always taken as its head id, never as a
        // player name.
        if (headApi != null)
            return headApi.getItemHead(value);
        // Looked up by name, since the constant exists only in the 1.8 to 1.12 API; damage value 3
        // makes it a player head.
        ItemStack skull = new ItemStack(Material.getMaterial("SKULL_ITEM"), 1, (short) 3);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        // The owner is set by name, which is the form the "skull:" value holds.
        meta.setOwner(value);
        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * The same for 1.13 and later, where heads are their own material.
     */
    @SuppressWarnings("deprecation")
    public static ItemStack getSkull(String value) {
        if (headApi != null)
            return headApi.getItemHead(value);
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setOwner(value);
        skull.setItemMeta(meta);
        return skull;
    }
}
