/* Stand-in for CraftBukkit's legacy conversion: a pre-1.13 id and data value to today's material. */
package org.bukkit.craftbukkit.v1_15_R1.util;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.UnsafeValues;
import org.bukkit.material.MaterialData;

/**
 * Names with no rename here and no modern material of the same name become AIR; CraftBukkit
 * converts every legacy name.
 */
@SuppressWarnings("deprecation")
public class CraftMagicNumbers implements UnsafeValues {
    private static final String[] COLORS = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK",
            "GRAY", "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};
    private static final Map<String, String> COLORED = Map.of("STAINED_GLASS_PANE", "_STAINED_GLASS_PANE",
            "STAINED_GLASS", "_STAINED_GLASS", "STAINED_CLAY", "_TERRACOTTA", "WOOL", "_WOOL");
    private static final Map<String, String> RENAMED = Map.ofEntries(Map.entry("GRASS", "GRASS_BLOCK"),
            Map.entry("WOOD", "OAK_PLANKS"), Map.entry("SIGN_POST", "OAK_SIGN"), Map.entry("SIGN", "OAK_SIGN"),
            Map.entry("WATCH", "CLOCK"), Map.entry("WOOD_SWORD", "WOODEN_SWORD"), Map.entry("GOLD_SWORD", "GOLDEN_SWORD"),
            Map.entry("DIAMOND_SPADE", "DIAMOND_SHOVEL"), Map.entry("EXP_BOTTLE", "EXPERIENCE_BOTTLE"),
            Map.entry("BOOK_AND_QUILL", "WRITABLE_BOOK"));

    @Override
    public Material fromLegacy(MaterialData data) {
        Material legacy = data.getItemType();
        if (!legacy.isLegacy())
            return legacy;
        String name = legacy.name().substring("LEGACY_".length());
        if (COLORED.containsKey(name))
            return Material.valueOf(COLORS[data.getData() & 15] + COLORED.get(name));
        if (name.equals("SKULL_ITEM"))
            return data.getData() == 3 ? Material.PLAYER_HEAD : Material.SKELETON_SKULL;
        Material modern = Material.getMaterial(RENAMED.getOrDefault(name, name));
        return modern == null ? Material.AIR : modern;
    }
}
