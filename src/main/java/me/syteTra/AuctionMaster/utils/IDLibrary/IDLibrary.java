package me.syteTra.AuctionMaster.utils.IDLibrary;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Turns the numeric ids of the configs ("160:14", "276") into 1.13+ materials through the server's
 * own legacy conversion. A value that is not a number is read as a material name.
 */
public class IDLibrary {

    @SuppressWarnings("deprecation")
    public static Material getMaterial(String value) {
        // "160:14" splits into id 160 with data 14; "276" has one part, so its data is 0.
        String[] parts = value.split(":");
        // Names such as "DIAMOND_SWORD" return here, before the parse, so parseInt only sees
        // digits.
        if (!parts[0].matches("\\d+"))
            return Material.getMaterial(value);
        int id = Integer.parseInt(parts[0]);
        byte data = parts.length > 1 ? Byte.parseByte(parts[1]) : 0;
        for (Material material : Material.values()) {
            if (material.isLegacy() && material.getId() == id)
                return Bukkit.getUnsafe().fromLegacy(new MaterialData(material, data));
        }
        // Null when no legacy material carries the id.
        return null;
    }
}
