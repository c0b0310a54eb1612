/* Stand-in for Bukkit's Material enum: the materials AuctionMaster, its configs and the console use,
 * with the pre-1.13 names kept as LEGACY_ constants that carry their numeric ids. On a server set to
 * a version before 1.13, getMaterial also answers to a legacy name without its prefix, as such a
 * server's own names had none. */
package org.bukkit;

public enum Material {
    AIR(0),
    // blocks
    STONE(1), GRASS_BLOCK(1), DIRT(1), COBBLESTONE(1), OAK_PLANKS(1), OAK_LOG(1), SAND(1), GLASS(1), CHEST(1),
    HOPPER(1), BARRIER(1), SIGN(1), OAK_SIGN(1), DIAMOND_BLOCK(1), EMERALD_BLOCK(1), GOLD_BLOCK(1), IRON_BLOCK(1),
    TNT(1), BOOKSHELF(1), PLAYER_HEAD(1), SKELETON_SKULL(1),
    WHITE_STAINED_GLASS_PANE(1), ORANGE_STAINED_GLASS_PANE(1), MAGENTA_STAINED_GLASS_PANE(1),
    LIGHT_BLUE_STAINED_GLASS_PANE(1), YELLOW_STAINED_GLASS_PANE(1), LIME_STAINED_GLASS_PANE(1),
    PINK_STAINED_GLASS_PANE(1), GRAY_STAINED_GLASS_PANE(1), LIGHT_GRAY_STAINED_GLASS_PANE(1),
    CYAN_STAINED_GLASS_PANE(1), PURPLE_STAINED_GLASS_PANE(1), BLUE_STAINED_GLASS_PANE(1), BROWN_STAINED_GLASS_PANE(1),
    GREEN_STAINED_GLASS_PANE(1), RED_STAINED_GLASS_PANE(1), BLACK_STAINED_GLASS_PANE(1),
    WHITE_TERRACOTTA(1), ORANGE_TERRACOTTA(1), MAGENTA_TERRACOTTA(1), LIGHT_BLUE_TERRACOTTA(1), YELLOW_TERRACOTTA(1),
    LIME_TERRACOTTA(1), PINK_TERRACOTTA(1), GRAY_TERRACOTTA(1), LIGHT_GRAY_TERRACOTTA(1), CYAN_TERRACOTTA(1),
    PURPLE_TERRACOTTA(1), BLUE_TERRACOTTA(1), BROWN_TERRACOTTA(1), GREEN_TERRACOTTA(1), RED_TERRACOTTA(1),
    BLACK_TERRACOTTA(1),
    WHITE_WOOL(1), ORANGE_WOOL(1), MAGENTA_WOOL(1), LIGHT_BLUE_WOOL(1), YELLOW_WOOL(1), LIME_WOOL(1), PINK_WOOL(1),
    GRAY_WOOL(1), LIGHT_GRAY_WOOL(1), CYAN_WOOL(1), PURPLE_WOOL(1), BLUE_WOOL(1), BROWN_WOOL(1), GREEN_WOOL(1),
    RED_WOOL(1), BLACK_WOOL(1),
    // items
    DIAMOND(0), EMERALD(0), GOLD_INGOT(0), IRON_INGOT(0), GOLD_NUGGET(0), NETHER_STAR(0), PAPER(0), BOOK(0),
    WRITABLE_BOOK(0), ENCHANTED_BOOK(0), ARROW(0), CLOCK(0), COMPASS(0), NAME_TAG(0), LEAD(0), FEATHER(0), STICK(0),
    EXPERIENCE_BOTTLE(0), SUNFLOWER(1),
    WOODEN_SWORD(4), STONE_SWORD(4), IRON_SWORD(4), GOLDEN_SWORD(4), DIAMOND_SWORD(4), BOW(4), CROSSBOW(4),
    IRON_HELMET(4), IRON_CHESTPLATE(4), IRON_LEGGINGS(4), IRON_BOOTS(4),
    DIAMOND_HELMET(4), DIAMOND_CHESTPLATE(4), DIAMOND_LEGGINGS(4), DIAMOND_BOOTS(4),
    IRON_PICKAXE(4), DIAMOND_PICKAXE(4), IRON_AXE(4), DIAMOND_AXE(4), IRON_SHOVEL(4), DIAMOND_SHOVEL(4),
    DIAMOND_HOE(4), SHEARS(4), FISHING_ROD(4), FLINT_AND_STEEL(4),
    BREAD(2), APPLE(2), COOKED_BEEF(2), GOLDEN_APPLE(2), CARROT(2), BAKED_POTATO(2), POTION(4),
    // pre-1.13 names with their ids
    LEGACY_STONE(1, 1), LEGACY_GRASS(2, 1), LEGACY_DIRT(3, 1), LEGACY_COBBLESTONE(4, 1), LEGACY_WOOD(5, 1),
    LEGACY_WOOL(35, 1), LEGACY_CHEST(54, 1), LEGACY_DIAMOND_BLOCK(57, 1), LEGACY_SIGN_POST(63, 1),
    LEGACY_STAINED_GLASS(95, 1), LEGACY_EMERALD_BLOCK(133, 1), LEGACY_HOPPER(154, 1), LEGACY_STAINED_CLAY(159, 1),
    LEGACY_STAINED_GLASS_PANE(160, 1), LEGACY_BARRIER(166, 1),
    LEGACY_APPLE(260, 2), LEGACY_BOW(261, 4), LEGACY_ARROW(262, 0), LEGACY_DIAMOND(264, 0), LEGACY_IRON_INGOT(265, 0),
    LEGACY_GOLD_INGOT(266, 0), LEGACY_IRON_SWORD(267, 4), LEGACY_WOOD_SWORD(268, 4), LEGACY_STONE_SWORD(272, 4),
    LEGACY_DIAMOND_SWORD(276, 4), LEGACY_DIAMOND_SPADE(277, 4), LEGACY_DIAMOND_PICKAXE(278, 4),
    LEGACY_DIAMOND_AXE(279, 4), LEGACY_GOLD_SWORD(283, 4), LEGACY_BREAD(297, 2), LEGACY_DIAMOND_HELMET(310, 4),
    LEGACY_DIAMOND_CHESTPLATE(311, 4), LEGACY_DIAMOND_LEGGINGS(312, 4), LEGACY_DIAMOND_BOOTS(313, 4),
    LEGACY_SIGN(323, 0), LEGACY_PAPER(339, 0), LEGACY_BOOK(340, 0), LEGACY_COMPASS(345, 0), LEGACY_WATCH(347, 0),
    LEGACY_SHEARS(359, 4), LEGACY_COOKED_BEEF(364, 2), LEGACY_GOLD_NUGGET(371, 0), LEGACY_POTION(373, 4),
    LEGACY_EXP_BOTTLE(384, 0), LEGACY_BOOK_AND_QUILL(386, 0), LEGACY_EMERALD(388, 0), LEGACY_SKULL_ITEM(397, 0),
    LEGACY_NETHER_STAR(399, 0), LEGACY_ENCHANTED_BOOK(403, 0), LEGACY_NAME_TAG(421, 0);

    private static final int BLOCK = 1, EDIBLE = 2, SINGLE = 4;
    private final int id;
    private final int flags;

    Material(int flags) {
        this(-1, flags);
    }

    Material(int id, int flags) {
        this.id = id;
        this.flags = flags;
    }

    public boolean isBlock() {
        return (flags & BLOCK) != 0;
    }

    public boolean isEdible() {
        return (flags & EDIBLE) != 0;
    }

    /**
     * SIGN, OAK_SIGN, ENCHANTED_BOOK and WRITABLE_BOOK give 64 here, though in Minecraft signs
     * stack to 16 and these books to 1.
     */
    public int getMaxStackSize() {
        return (flags & SINGLE) != 0 ? 1 : 64;
    }

    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }

    @Deprecated
    public int getId() {
        // A modern material gives -1 here; Bukkit 1.13 and later throw IllegalArgumentException
        // instead.
        return id;
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            if (legacyServer())
                return getMaterial(name, true);
            return null;
        }
    }

    public static Material getMaterial(String name, boolean legacyName) {
        try {
            // Returns the LEGACY_ constant itself, where Bukkit 1.13 and later convert it to its
            // modern material through UnsafeValues.fromLegacy.
            return valueOf(legacyName && !name.startsWith("LEGACY_") ? "LEGACY_" + name : name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The pre-1.13 lookup by numeric id. */
    @Deprecated
    public static Material getMaterial(int id) {
        for (Material m : values())
            if (m.id == id)
                return m;
        return null;
    }

    public static Material matchMaterial(String name) {
        // Bukkit also drops a minecraft: prefix and non-word characters, so minecraft:stone
        // matches there but gives null here.
        return getMaterial(name.toUpperCase(java.util.Locale.ROOT).replace(' ', '_'));
    }

    private static boolean legacyServer() {
        if (Bukkit.getServer() == null)
            return false;
        String v = Bukkit.getVersion();
        return v.contains("1.8") || v.contains("1.9") || v.contains("1.10") || v.contains("1.11") || v.contains("1.12");
    }
}
