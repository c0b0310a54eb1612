/*
 * Sorts auction listings into six browse categories and keeps, for each category, three lists of
 * listing IDs, each ordered by a different field of the listing data in ConfigLoad.auctionItems.
 * The constructor must run first: it loads one menu YAML per category into static fields and
 * builds each category's menu icon, and customItem reads those configurations. New listings are
 * filed by addItemToBrowse or addItemWithoutSort, which try configured custom names before
 * material-name tests and fall back to blocks and then others. updateItemFromBrowse re-sorts a
 * listing's category after its data changes, and the two remove methods drop an ID from all three
 * lists of one category. All of this state is static, so every instance and caller shares it.
 */
package me.syteTra.AuctionMaster.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.IDLibrary.IDLibrary;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CategoryManager {

    private Main plugin;

    /**
     * Menu configurations loaded by the constructor from menus/<category>.yml under the data
     * folder. They stay null until an instance is built, and customItem calls getStringList on
     * them, so filing a listing before construction throws a NullPointerException.
     */
    public static FileConfiguration weaponsCfg;
    public static FileConfiguration armorCfg;
    public static FileConfiguration toolsCfg;
    public static FileConfiguration othersCfg;
    public static FileConfiguration consumablesCfg;
    public static FileConfiguration blocksCfg;

    /**
     * Category icons; the constructor sets their material, display name, lore and flags, and each
     * construction replaces all six.
     */
    public static ItemStack weapons;
    public static ItemStack armor;
    public static ItemStack tools;
    public static ItemStack others;
    public static ItemStack consumables;
    public static ItemStack blocks;

    /**
     * For each category, one list per order: ByMoney ascends by field 0 of the listing data,
     * ByTime ascends by field 1, and ByBids descends by field 4. Every add and remove method here
     * changes all three lists of a category together, so they hold the same IDs. Only the ByMoney
     * list is probed with contains to find which category an ID is in.
     */
    public static List<Integer> weaponsByMoney = new ArrayList<>();
    public static List<Integer> weaponsByTime = new ArrayList<>();
    public static List<Integer> weaponsByBids = new ArrayList<>();
    public static List<Integer> armorByMoney = new ArrayList<>();
    public static List<Integer> armorByTime = new ArrayList<>();
    public static List<Integer> armorByBids = new ArrayList<>();
    public static List<Integer> toolsByMoney = new ArrayList<>();
    public static List<Integer> toolsByTime = new ArrayList<>();
    public static List<Integer> toolsByBids = new ArrayList<>();
    public static List<Integer> othersByMoney = new ArrayList<>();
    public static List<Integer> othersByTime = new ArrayList<>();
    public static List<Integer> othersByBids = new ArrayList<>();
    public static List<Integer> consumablesByMoney = new ArrayList<>();
    public static List<Integer> consumablesByTime = new ArrayList<>();
    public static List<Integer> consumablesByBids = new ArrayList<>();
    public static List<Integer> blocksByMoney = new ArrayList<>();
    public static List<Integer> blocksByTime = new ArrayList<>();
    public static List<Integer> blocksByBids = new ArrayList<>();


    /**
     * BOW must end the material's enum name and SWORD may stand anywhere in it, so BOW, CROSSBOW
     * and every SWORD variant count, and BOWL does not.
     */
    private static boolean isWeapon(ItemStack check){
        // getType().toString() yields the Material enum name, such as DIAMOND_SWORD, and the
        // suffix and substring tests in these helpers run against that name.
        String checkMaterial = check.getType().toString();
        if(checkMaterial.endsWith("BOW") || checkMaterial.contains("SWORD")) return true;
        return false;
    }

    private static boolean isArmor(ItemStack check){
        String checkMaterial = check.getType().toString();
        // Each slot word may appear anywhere in the name, so boots, leggings, chestplates and
        // helmets of any material all match.
        if(checkMaterial.contains("BOOTS") || checkMaterial.contains("LEGGINGS") || checkMaterial.contains("CHESTPLATE") || checkMaterial.contains("HELMET")) return true;
        return false;
    }

    /**
     * Lists both SPADE and SHOVEL so both material namings match. A name ending in "AXE" also
     * matches PICKAXE, and not WAXED_ blocks.
     * Weapons are tested before tools, so an item matching both lists ends up a weapon.
     */
    private static boolean isTool(ItemStack check){
        String checkMaterial = check.getType().toString();
        if(checkMaterial.contains("SPADE") || checkMaterial.contains("SHOVEL") || checkMaterial.endsWith("AXE") || checkMaterial.contains("HOE") || checkMaterial.contains("COMPASS") || checkMaterial.contains("CLOCK") || checkMaterial.contains("FISHING") || checkMaterial.contains("SHEARS") || checkMaterial.contains("NAME_TAG") || checkMaterial.contains("LEAD") || checkMaterial.contains("FLINT_AND_STEEL")) return true;
        return false;
    }

    /**
     * Name matches are tested first, leaving bookshelves to the blocks. Anything else edible also
     * counts.
     */
    private static boolean isConsumable(ItemStack check){
        String checkMaterial = check.getType().toString();
        if(checkMaterial.contains("POTION") || (checkMaterial.contains("BOOK") && !checkMaterial.endsWith("SHELF"))) return true;
        // isEdible is the Bukkit material flag for food, so foods need no name rule of their own.
        if(check.getType().isEdible()) return true;
        return false;
    }

    /**
     * Reads field 7 of the listing data and reports whether that name appears under
     * custom-item-names in the chosen category's menu config. Section signs become ampersands
     * first, so a name such as §6Blade matches a config entry written as &6Blade. Any category
     * string other than the five named cases, "others" included, reads othersCfg. The ID must
     * exist in ConfigLoad.auctionItems, or the get(7) call fails.
     */
    private static boolean customItem(String category, Integer ID){
        String name = ConfigLoad.auctionItems.get(ID).get(7);
        name = name.replace("\u00a7","&");
        switch(category){
            case "weapons":
                return weaponsCfg.getStringList("custom-item-names").contains(name);
            case "armor":
                return armorCfg.getStringList("custom-item-names").contains(name);
            case "tools":
                return toolsCfg.getStringList("custom-item-names").contains(name);
            case "consumables":
                return consumablesCfg.getStringList("custom-item-names").contains(name);
            case "blocks":
                return blocksCfg.getStringList("custom-item-names").contains(name);
            default:
                return othersCfg.getStringList("custom-item-names").contains(name);

        }
    }

    /**
     * Re-sorts the ByMoney and ByBids lists of the category whose ByMoney list holds the ID, so
     * those two orders follow the listing's current field 0 and field 4; ByTime is left as it is.
     * Categories are probed in the order weapons, armor, consumables, tools, blocks. An ID found
     * in none of them still makes the others lists re-sort. Each comparator parses its field on
     * every comparison, so a non-numeric field throws NumberFormatException during the sort.
     */
    public static void updateItemFromBrowse(Integer ID){
        if(weaponsByMoney.contains(ID)){
            // Field 0 is parsed as a long and compared numerically, so 900 sorts before 1000 even
            // though the strings would compare the other way, and amounts beyond the int range
            // still parse.
            weaponsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            // Sorting ascending and then reversing puts the highest bid count first. For example,
            // counts 2, 7, 4 sort to 2, 4, 7 and reverse to 7, 4, 2. Because the sort is stable
            // and the reverse flips ties as well, equal counts end up in the reverse of their
            // prior order.
            weaponsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(weaponsByBids);
        }else if(armorByMoney.contains(ID)){
            armorByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            armorByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(armorByBids);
        }else if(consumablesByMoney.contains(ID)){
            consumablesByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            consumablesByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(consumablesByBids);
        }else if(toolsByMoney.contains(ID)){
            toolsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            toolsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(toolsByBids);
        }else if(blocksByMoney.contains(ID)){
            blocksByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            blocksByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(blocksByBids);
        }else{
            othersByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
            othersByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
            Collections.reverse(othersByBids);
        }
    }

    /**
     * Removes the ID from whichever category's ByMoney list contains it, probing weapons, armor,
     * tools, consumables and blocks in that order. If none of them has it, the others lists are
     * asked to remove it, and they stay unchanged when it is absent there too.
     */
    public static void removeItemFromBrowseBefore(Integer ID){
        if(weaponsByMoney.contains(ID)){
            // ID is an Integer, so List.remove(Object) is chosen and the matching value is
            // removed, not the element at that index. Only its first occurrence goes.
            weaponsByMoney.remove(ID);
            weaponsByTime.remove(ID);
            weaponsByBids.remove(ID);
        }else if(armorByMoney.contains(ID)){
            armorByMoney.remove(ID);
            armorByTime.remove(ID);
            armorByBids.remove(ID);
        }else if(toolsByMoney.contains(ID)){
            toolsByMoney.remove(ID);
            toolsByTime.remove(ID);
            toolsByBids.remove(ID);
        }else if(consumablesByMoney.contains(ID)){
            consumablesByMoney.remove(ID);
            consumablesByTime.remove(ID);
            consumablesByBids.remove(ID);
        }else if(blocksByMoney.contains(ID)){
            blocksByMoney.remove(ID);
            blocksByTime.remove(ID);
            blocksByBids.remove(ID);
        }else{
            othersByMoney.remove(ID);
            othersByTime.remove(ID);
            othersByBids.remove(ID);
        }
    }

    /**
     * Removes the ID from the three lists of the named category without checking where the ID is
     * actually filed, so the name must match the category it was added under or nothing changes.
     * Any string other than the five names, "others" included, selects the others lists, and a
     * null category throws on equals.
     */
    public static void removeItemFromBrowse(Integer ID, String category){
        if(category.equals("weapons")){
            weaponsByMoney.remove(ID);
            weaponsByTime.remove(ID);
            weaponsByBids.remove(ID);
        }else if(category.equals("armor")){
            armorByMoney.remove(ID);
            armorByTime.remove(ID);
            armorByBids.remove(ID);
        }else if(category.equals("tools")){
            toolsByMoney.remove(ID);
            toolsByTime.remove(ID);
            toolsByBids.remove(ID);
        }else if(category.equals("consumables")){
            consumablesByMoney.remove(ID);
            consumablesByTime.remove(ID);
            consumablesByBids.remove(ID);
        }else if(category.equals("blocks")){
            blocksByMoney.remove(ID);
            blocksByTime.remove(ID);
            blocksByBids.remove(ID);
        }else{
            othersByMoney.remove(ID);
            othersByTime.remove(ID);
            othersByBids.remove(ID);
        }
    }

    /**
     * Files a listing by decoding the item stored in field 3 of its data and appending the ID to
     * all three lists of the first matching category. Unlike addItemToBrowse, it neither skips an
     * ID already present nor sorts. Two calls for one ID file it twice, and the lists keep
     * insertion order until something sorts them.
     */
    public static void addItemWithoutSort(Integer ID) throws IOException {
        ItemStack browse = utils.itemFromBase64(ConfigLoad.auctionItems.get(ID).get(3));
        // Custom names are checked before any material test, in the order weapons, armor, tools,
        // consumables, blocks, others. A listed name overrides what its material would suggest,
        // and a name listed in two configs goes to the earlier category.
        if(customItem("weapons", ID)){
            weaponsByMoney.add(ID);
            weaponsByTime.add(ID);
            weaponsByBids.add(ID);
        }else if(customItem("armor", ID)){
            armorByMoney.add(ID);
            armorByTime.add(ID);
            armorByBids.add(ID);
        }else if(customItem("tools", ID)){
            toolsByMoney.add(ID);
            toolsByTime.add(ID);
            toolsByBids.add(ID);
        }else if(customItem("consumables", ID)){
            consumablesByMoney.add(ID);
            consumablesByTime.add(ID);
            consumablesByBids.add(ID);
        }else if(customItem("blocks", ID)){
            blocksByMoney.add(ID);
            blocksByTime.add(ID);
            blocksByBids.add(ID);
        }else if(customItem("others", ID)){
            othersByMoney.add(ID);
            othersByTime.add(ID);
            othersByBids.add(ID);
        }else if(isWeapon(browse)){
            weaponsByMoney.add(ID);
            weaponsByTime.add(ID);
            weaponsByBids.add(ID);
        }else if(isArmor(browse)){
            armorByMoney.add(ID);
            armorByTime.add(ID);
            armorByBids.add(ID);
        }else if(isTool(browse)){
            toolsByMoney.add(ID);
            toolsByTime.add(ID);
            toolsByBids.add(ID);
        }else if(isConsumable(browse)){
            consumablesByMoney.add(ID);
            consumablesByTime.add(ID);
            consumablesByBids.add(ID);
        }else if(browse.getType().isBlock()){
            blocksByMoney.add(ID);
            blocksByTime.add(ID);
            blocksByBids.add(ID);
        }else{
            othersByMoney.add(ID);
            othersByTime.add(ID);
            othersByBids.add(ID);
        }
    }

    /**
     * Routes an already decoded item the same way as addItemWithoutSort, in the same order. It
     * adds the ID only when the chosen category's ByMoney list lacks it, and then fully re-sorts
     * all three lists of that category. The duplicate check looks only at the category the routing
     * picks. Each insertion costs three full sorts rather than one positional insert.
     */
    public static void addItemToBrowse(ItemStack browse, Integer ID){
        if(customItem("weapons", ID)){
            if(!weaponsByMoney.contains(ID)){
                weaponsByMoney.add(ID);
                weaponsByTime.add(ID);
                weaponsByBids.add(ID);
                weaponsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                // ByTime is sorted by field 1 ascending only here, on insertion, since
                // updateItemFromBrowse leaves that list alone.
                weaponsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                weaponsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(weaponsByBids);
            }
        }else if(customItem("armor", ID)){
            if(!armorByMoney.contains(ID)){
                armorByMoney.add(ID);
                armorByTime.add(ID);
                armorByBids.add(ID);
                armorByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                armorByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                armorByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(armorByBids);
            }
        }else if(customItem("tools", ID)){
            if(!toolsByMoney.contains(ID)){
                toolsByMoney.add(ID);
                toolsByTime.add(ID);
                toolsByBids.add(ID);
                toolsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                toolsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                toolsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(toolsByBids);
            }
        }else if(customItem("consumables", ID)){
            if(!consumablesByMoney.contains(ID)){
                consumablesByMoney.add(ID);
                consumablesByTime.add(ID);
                consumablesByBids.add(ID);
                consumablesByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                consumablesByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                consumablesByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(consumablesByBids);
            }
        }else if(customItem("blocks", ID)){
            if(!blocksByMoney.contains(ID)){
                blocksByMoney.add(ID);
                blocksByTime.add(ID);
                blocksByBids.add(ID);
                blocksByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                blocksByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                blocksByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(blocksByBids);
            }
        }else if(customItem("others", ID)){
            if(!othersByMoney.contains(ID)){
                othersByMoney.add(ID);
                othersByTime.add(ID);
                othersByBids.add(ID);
                othersByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                othersByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                othersByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(othersByBids);
            }
        }else if(isWeapon(browse)){
            if(!weaponsByMoney.contains(ID)){
                weaponsByMoney.add(ID);
                weaponsByTime.add(ID);
                weaponsByBids.add(ID);
                weaponsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                weaponsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                weaponsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(weaponsByBids);
            }
        }else if(isArmor(browse)){
            if(!armorByMoney.contains(ID)){
                armorByMoney.add(ID);
                armorByTime.add(ID);
                armorByBids.add(ID);
                armorByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                armorByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                armorByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(armorByBids);
            }
        }else if(isTool(browse)){
            if(!toolsByMoney.contains(ID)){
                toolsByMoney.add(ID);
                toolsByTime.add(ID);
                toolsByBids.add(ID);
                toolsByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                toolsByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                toolsByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(toolsByBids);
            }
        }else if(isConsumable(browse)){
            if(!consumablesByMoney.contains(ID)){
                consumablesByMoney.add(ID);
                consumablesByTime.add(ID);
                consumablesByBids.add(ID);
                consumablesByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                consumablesByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                consumablesByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(consumablesByBids);
            }
        }else if(browse.getType().isBlock()){
            if(!blocksByMoney.contains(ID)){
                blocksByMoney.add(ID);
                blocksByTime.add(ID);
                blocksByBids.add(ID);
                blocksByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                blocksByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                blocksByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(blocksByBids);
            }
        }else{
            if(!othersByMoney.contains(ID)){
                othersByMoney.add(ID);
                othersByTime.add(ID);
                othersByBids.add(ID);
                othersByMoney.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(0))));
                othersByTime.sort(Comparator.comparing(IDSort -> Long.parseLong(ConfigLoad.auctionItems.get(IDSort).get(1))));
                othersByBids.sort(Comparator.comparing(IDSort -> Integer.parseInt(ConfigLoad.auctionItems.get(IDSort).get(4))));
                Collections.reverse(othersByBids);
            }
        }
    }


    /**
     * Loads the six menu configs into the static fields, then builds the six category icons from
     * them. Every construction replaces all of these shared values.
     */
    public CategoryManager(Main plugin){
        this.plugin = plugin;
        // The path is relative to the plugin data folder. YamlConfiguration.loadConfiguration
        // returns an empty configuration when the file cannot be loaded, so a missing file or key
        // shows up below as a null from getString and a NullPointerException on split.
        weaponsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/weapons.yml"));
        armorCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/armor.yml"));
        toolsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/tools.yml"));
        othersCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/others.yml"));
        consumablesCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/consumables.yml"));
        blocksCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "menus/blocks.yml"));
        // The legacy branch runs when the server version string contains any of these substrings.
        // In that branch each menu item value is a numeric id with an optional data value, or a
        // skull form. Otherwise the value is either a skull: form or text handed to IDLibrary.
        if(Bukkit.getVersion().contains("1.8") || Bukkit.getVersion().contains("1.9") || Bukkit.getVersion().contains("1.10") || Bukkit.getVersion().contains("1.11") || Bukkit.getVersion().contains("1.12")){
            String material;
            // Splitting on the colon turns a value such as 5:2 into id 5 with data 2, and a bare 5
            // gives data 0. A skull or head value passes its second part to utils.getLegacySkull,
            // so that form must have text after the colon.
            String[] item = weaponsCfg.getString("weapons-menu-item").split(":");
            short data;
            if(item[0].equals("skull") || item[0].equals("head")){
                weapons = utils.getLegacySkull(item[1]);
            }else{
                // utils.getMaterialName maps the numeric id to a material name, and
                // Material.getMaterial turns that name into the enum constant. The three-argument
                // ItemStack constructor then carries the data value.
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                weapons = new ItemStack(Material.getMaterial(material), 1, data);
            }
            item = armorCfg.getString("armor-menu-item").split(":");
            // This test is the weapons test negated with its branches swapped, so each category
            // resolves its value the same way.
            if(!item[0].equals("skull") && !item[0].equals("head")){
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                armor = new ItemStack(Material.getMaterial(material), 1, data);
            }else{
                armor = utils.getLegacySkull(item[1]);
            }
            item = toolsCfg.getString("tools-menu-item").split(":");
            if(!item[0].equals("skull") && !item[0].equals("head")){
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                tools = new ItemStack(Material.getMaterial(material), 1, data);
            }else{
                tools = utils.getLegacySkull(item[1]);
            }
            item = othersCfg.getString("others-menu-item").split(":");
            if(!item[0].equals("skull") && !item[0].equals("head")){
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                others = new ItemStack(Material.getMaterial(material), 1, data);
            }else{
                others = utils.getLegacySkull(item[1]);
            }
            item = consumablesCfg.getString("consumables-menu-item").split(":");
            if(!item[0].equals("skull") && !item[0].equals("head")){
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                consumables = new ItemStack(Material.getMaterial(material), 1, data);
            }else{
                consumables = utils.getLegacySkull(item[1]);
            }
            item = blocksCfg.getString("blocks-menu-item").split(":");
            if(!item[0].equals("skull") && !item[0].equals("head")){
                material = utils.getMaterialName(Integer.parseInt(item[0]));
                if(item.length == 1) data = 0;
                else data = Short.parseShort(item[1]);
                blocks = new ItemStack(Material.getMaterial(material), 1, data);
            }else{
                blocks = utils.getLegacySkull(item[1]);
            }
        }else{
            // In this branch only the skull: prefix is special, not head. split(":")[1] takes just
            // the second colon-separated part, so any text after a further colon is dropped.
            if(weaponsCfg.getString("weapons-menu-item").startsWith("skull:")){
                weapons = utils.getSkull(weaponsCfg.getString("weapons-menu-item").split(":")[1]);
            }else{
                // Any other value goes whole to IDLibrary.getMaterial, and the icon stack has an
                // amount of 1.
                weapons = new ItemStack(IDLibrary.getMaterial(weaponsCfg.getString("weapons-menu-item")), 1);
            }
            if(armorCfg.getString("armor-menu-item").startsWith("skull:")){
                armor = utils.getSkull(armorCfg.getString("armor-menu-item").split(":")[1]);
            }else{
                armor = new ItemStack(IDLibrary.getMaterial(armorCfg.getString("armor-menu-item")), 1);
            }
            if(toolsCfg.getString("tools-menu-item").startsWith("skull:")){
                tools = utils.getSkull(toolsCfg.getString("tools-menu-item").split(":")[1]);
            }else{
                tools = new ItemStack(IDLibrary.getMaterial(toolsCfg.getString("tools-menu-item")), 1);
            }
            if(consumablesCfg.getString("consumables-menu-item").startsWith("skull:")){
                consumables = utils.getSkull(consumablesCfg.getString("consumables-menu-item").split(":")[1]);
            }else{
                consumables = new ItemStack(IDLibrary.getMaterial(consumablesCfg.getString("consumables-menu-item")), 1);
            }
            if(othersCfg.getString("others-menu-item").startsWith("skull:")){
                others = utils.getSkull(othersCfg.getString("others-menu-item").split(":")[1]);
            }else{
                others = new ItemStack(IDLibrary.getMaterial(othersCfg.getString("others-menu-item")), 1);
            }
            if(blocksCfg.getString("blocks-menu-item").startsWith("skull:")){
                blocks = utils.getSkull(blocksCfg.getString("blocks-menu-item").split(":")[1]);
            }else{
                blocks = new ItemStack(IDLibrary.getMaterial(blocksCfg.getString("blocks-menu-item")), 1);
            }
        }
        // getItemMeta returns a copy of the meta, so each icon needs setItemMeta after its name,
        // lore and flags are set, or the changes never reach the stack.
        ItemMeta meta = weapons.getItemMeta();
        meta.setDisplayName(utils.chat(weaponsCfg.getString("weapons-menu-name")));
        // The lore is the configured lines passed through utils.chat, followed by a single-space
        // spacer line and the shared category-no-browsing line from the main plugin config.
        ArrayList<String> lore = new ArrayList<>();
        for(String line : weaponsCfg.getStringList("weapons-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        // HIDE_ATTRIBUTES keeps attribute modifiers, such as a weapon material's damage, out of
        // the icon's tooltip.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        weapons.setItemMeta(meta);
        meta = armor.getItemMeta();
        meta.setDisplayName(utils.chat(armorCfg.getString("armor-menu-name")));
        // A fresh lore list for each icon stops the previous icon's lines from being carried into
        // the next, since the steps otherwise repeat with the same variables.
        lore = new ArrayList<>();
        for(String line : armorCfg.getStringList("armor-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        armor.setItemMeta(meta);
        meta = tools.getItemMeta();
        meta.setDisplayName(utils.chat(toolsCfg.getString("tools-menu-name")));
        lore = new ArrayList<>();
        for(String line : toolsCfg.getStringList("tools-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        tools.setItemMeta(meta);
        meta = others.getItemMeta();
        meta.setDisplayName(utils.chat(othersCfg.getString("others-menu-name")));
        lore = new ArrayList<>();
        for(String line : othersCfg.getStringList("others-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        others.setItemMeta(meta);
        meta = consumables.getItemMeta();
        meta.setDisplayName(utils.chat(consumablesCfg.getString("consumables-menu-name")));
        lore = new ArrayList<>();
        for(String line : consumablesCfg.getStringList("consumables-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        consumables.setItemMeta(meta);
        meta = blocks.getItemMeta();
        meta.setDisplayName(utils.chat(blocksCfg.getString("blocks-menu-name")));
        lore = new ArrayList<>();
        for(String line : blocksCfg.getStringList("blocks-menu-lore")){
            lore.add(utils.chat(line));
        }
        lore.add(" ");
        lore.add(utils.chat(plugin.getConfig().getString("category-no-browsing")));
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        blocks.setItemMeta(meta);
    }
}
