/*
 * Builds the plugin's auction menus as inventories and opens them for a player: main menu,
 * category browsing with sort, search and paging, own auctions, own bids, another player's
 * auctions, delivery, the bid screen, listing confirmation, creation and duration choice. The open
 * methods make a new inventory in the shared static Meniul, fill it from ConfigLoad and
 * CategoryManager data and the two YAML files the constructor loads, and open it, so the
 * constructor must run first. Auction records are string lists read by position. Page offsets,
 * costs and auction ids are stored in a string NBT tag named AuctionMaster on chosen items.
 */
package me.syteTra.AuctionMaster.meniu;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;
import me.syteTra.AuctionMaster.utils.IDLibrary.IDLibrary;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.NMS.nms;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Every field and method is static. The record positions read throughout are: 0 price, 1 end time
 * in epoch milliseconds (later overwritten with an outcome flag), 2 seller display name, 3 Base64
 * item, 4 bid count as text, 5 top bidder, 6 Base64 cached bid-history item or null, 7 the text
 * matched by search.
 */
public class Meniu {

    /**
     * Set only by the constructor. It is static so the static builders can read config through it,
     * and it is null until some Meniu has been constructed.
     */
    private static Main plugin;

    /**
     * The inventory under construction, replaced by every open call. All players share it, so a
     * builder creates, fills and opens it within one call and never relies on its earlier
     * contents.
     */
    private static Inventory Meniul;

    /**
     * Text for the bid screen, read once from bids_related.yml in the plugin data folder. Edits to
     * the file show only after a new Meniu is constructed.
     */
    private static FileConfiguration bidsCfg;

    /**
     * Names and lore templates for auction items and for the manage, collect-all, confirm, create
     * and duration screens, read once from auctions_manager.yml.
     */
    private static FileConfiguration auctionsCfg;

    /**
     * Stores the plugin and loads both YAML files into the static fields, so constructing again
     * refreshes the text every menu uses.
     */
    public Meniu(Main plugin) {
        Meniu.plugin = plugin;
        bidsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "bids_related.yml"));
        auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
    }

                    //
    // Browsing Menu //
                    //

    private static ScriptEngine engine = new ScriptEngineManager().getEngineByExtension("js");

    /**
     * Opens the 54-slot browse page for one category. menuType is "weapons", "armor", "tools",
     * "others" or "consumables"; any other value means blocks. menuType also picks the
     * "<type>-menu-color" key. A non-empty search filters by substring. Page 0 is the first page;
     * each page examines at most 24 auctions from start, the list index after the page before it.
     */
    public static boolean openBrowseAuction(Player p, String menuType, String search) throws IOException {
        // Opens page 0 at offset 0, which covers the first 24 entries of the chosen list.
        return openBrowseAuction(p, menuType, search, 0, 0);
    }

    /**
     * Fills a 54-slot page and opens it, returning true. The page holds a pane frame, category
     * buttons in column 0, back, search and sort buttons in the bottom row, and up to 24 auctions
     * in columns 2 to 7 of rows 1 to 4. Expired auctions met on the page are passed to
     * CategoryManager.removeItemFromBrowse as a side effect.
     */
    public static boolean openBrowseAuction(Player p, String menuType, String search, int page, int start) throws IOException {

        // Filler pane for the frame; its color comes from the integer under
        // "<menuType>-menu-color".
        ItemStack fundal;

        // Check version
        if (!Bukkit.getVersion().contains("1.8") && !Bukkit.getVersion().contains("1.9") &&
                !Bukkit.getVersion().contains("1.10") && !Bukkit.getVersion().contains("1.11") && !Bukkit.getVersion().contains("1.12")) {
            // Servers whose version string names none of 1.8 to 1.12 get the pane through
            // IDLibrary, with the color number appended to the id. The others use the legacy
            // material with the color as its data value.
            fundal = new ItemStack(IDLibrary.getMaterial("160:" + plugin.getConfig().getInt(menuType + "-menu-color")), 1); // Glass pane in the configured color
        }
        else
            fundal = new ItemStack(Material.getMaterial("STAINED_GLASS_PANE"), 1, (short) plugin.getConfig().getInt(menuType + "-menu-color")); // Legacy stained glass pane in the configured color

        ItemMeta meta = fundal.getItemMeta();
        // A single-space display name replaces the material's default name on the filler.
        meta.setDisplayName(" ");
        fundal.setItemMeta(meta);

        // No holder, and six rows of nine slots numbered 0 to 53.
        Meniul = Bukkit.createInventory(null, 54, ConfigLoad.browsing_menu_name);

        // Side frame: i takes 1, 10, 19, 28, 37 and 46, so column 1 and column 8 (i + 7) of every
        // row get the pane.
        for (int i = 1; i < 54; i = i + 9) {
            Meniul.setItem(i, fundal);
            Meniul.setItem(i + 7, fundal);
        }

        // Top and bottom frame: slots 2 to 7 and 47 to 52. Several bottom slots are overwritten
        // below by the search, back and sort buttons.
        for (int i = 2; i < 8; i++) {
            Meniul.setItem(i, fundal);
            Meniul.setItem(i + 45, fundal);
        }

        // Slot 1 is swapped for a pane whose tag holds menuType, so the open category is stored on
        // the page itself.
        NBTItem addNbt = new NBTItem(fundal);
        addNbt.setString("AuctionMaster", menuType);
        Meniul.setItem(1, addNbt.getItem());

        // Column 0 lists the six categories from top to bottom. The one being browsed is replaced
        // below by a highlighted copy.
        Meniul.setItem(0, CategoryManager.weapons);
        Meniul.setItem(9, CategoryManager.armor);
        Meniul.setItem(18, CategoryManager.tools);
        Meniul.setItem(27, CategoryManager.consumables);
        Meniul.setItem(36, CategoryManager.blocks);
        Meniul.setItem(45, CategoryManager.others);
        Meniul.setItem(49, ConfigLoad.goBackItem);

        // Sort Item

        ItemStack sortClone = ConfigLoad.sort.clone();
        // Meta and lore are edited on a clone, so the shared ConfigLoad.sort keeps its unmarked
        // lore for the next page.
        ItemMeta metaSort = sortClone.getItemMeta();
        List<String> sortLore = metaSort.getLore();

        // Get current sorting type
        String currentSort = sortLore.get(MeniuEvents.sortingType.get(p.getName())).substring(2);
        // The player's sortingType value is used as a lore index. MeniuEvents.sortingType must
        // already hold an entry for the player, and the sort item needs a lore line at that index.
        // The line loses its first two characters and gets the marker prefix: a line "§7Most Bids"
        // becomes "§b► Most Bids".
        sortLore.set(MeniuEvents.sortingType.get(p.getName()), utils.chat("&b► " + currentSort));
        metaSort.setLore(sortLore);
        sortClone.setItemMeta(metaSort);
        Meniul.setItem(52, sortClone);

        // Search item

        Meniul.setItem(48, ConfigLoad.searchItem);

        // Almost done ^
        // Now, to be able to display multiple pages

        int statusSort = MeniuEvents.sortingType.get(p.getName());

        // Ordered auction ids for the chosen category and sort. The switch below only picks the
        // list; it is copied before anything can change it.
        List<Integer> auctionuri;

        // Each branch highlights its own column-0 button and picks a list by sort value. Value 1
        // uses the ascending price list as is, 2 a reversed copy of it, 3 the time list, and any
        // other value the bids list. A null menuType makes this String switch throw
        // NullPointerException.
        switch (menuType)
        {
            case "weapons":
            {
                // A clone is edited so the shared CategoryManager button stays unhighlighted. Its
                // last lore line is replaced with the "category-browsing" text, so the button
                // needs at least one lore line.
                ItemStack weaponsClone = CategoryManager.weapons.clone();
                meta = weaponsClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                weaponsClone.setItemMeta(meta);
                Meniul.setItem(0, weaponsClone);

                switch(statusSort)
                {
                    case 2: // highest price

                        // The ByMoney list is copied before reversing, so the shared
                        // CategoryManager list keeps its order, lowest price first.
                        auctionuri = new ArrayList<>(CategoryManager.weaponsByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.weaponsByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.weaponsByTime;
                        break;

                    default: // most bids

                        // Sort value 0 and any value other than 1, 2 or 3 land on the bids
                        // ordering.
                        auctionuri = CategoryManager.weaponsByBids;
                        break;
                }
                break;
            }
            // Same steps as weapons, using the armor button at slot 9 and the armor lists.
            case "armor":
            {
                ItemStack armorClone = CategoryManager.armor.clone();
                meta = armorClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                armorClone.setItemMeta(meta);
                Meniul.setItem(9, armorClone);

                switch(statusSort)
                {
                    case 2: // highest price

                        auctionuri = new ArrayList<>(CategoryManager.armorByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.armorByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.armorByTime;
                        break;

                    default: // most bids

                        auctionuri = CategoryManager.armorByBids;
                        break;
                }
                break;
            }
            // Same steps, using the tools button at slot 18 and the tools lists.
            case "tools":
            {
                ItemStack toolsClone = CategoryManager.tools.clone();
                meta = toolsClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                toolsClone.setItemMeta(meta);
                Meniul.setItem(18, toolsClone);

                switch(statusSort)
                {
                    case 2: // highest price

                        auctionuri = new ArrayList<>(CategoryManager.toolsByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.toolsByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.toolsByTime;
                        break;

                    default: // most bids

                        auctionuri = CategoryManager.toolsByBids;
                        break;
                }
                break;
            }

            // Same steps, using the others button at slot 45 and the others lists.
            case "others":
            {
                ItemStack othersClone = CategoryManager.others.clone();
                meta = othersClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                othersClone.setItemMeta(meta);
                Meniul.setItem(45, othersClone);


                switch(statusSort)
                {
                    case 2: // highest price

                        auctionuri = new ArrayList<>(CategoryManager.othersByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.othersByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.othersByTime;
                        break;

                    default: // most bids

                        auctionuri = CategoryManager.othersByBids;
                        break;
                }

                break;
            }
            // Same steps, using the consumables button at slot 27 and the consumables lists.
            case "consumables":
            {
                ItemStack consumablesClone = CategoryManager.consumables.clone();
                meta = consumablesClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                consumablesClone.setItemMeta(meta);
                Meniul.setItem(27, consumablesClone);


                switch(statusSort)
                {
                    case 2: // highest price

                        auctionuri = new ArrayList<>(CategoryManager.consumablesByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.consumablesByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.consumablesByTime;
                        break;

                    default: // most bids

                        auctionuri = CategoryManager.consumablesByBids;
                        break;
                }

                break;
            }

            // blocks

            default:
            {
                // Any other string, including "blocks", highlights the blocks button at slot 36
                // and uses the blocks lists.
                ItemStack blocksClone = CategoryManager.blocks.clone();
                meta = blocksClone.getItemMeta();
                List<String> browseLore = meta.getLore();
                browseLore.set(browseLore.size() - 1, utils.chat(plugin.getConfig().getString("category-browsing")));
                meta.setLore(browseLore);
                blocksClone.setItemMeta(meta);
                Meniul.setItem(36, blocksClone);


                switch(statusSort)
                {
                    case 2: // highest price

                        auctionuri = new ArrayList<>(CategoryManager.blocksByMoney);
                        Collections.reverse(auctionuri);
                        break;

                    case 1: // lowest price

                        auctionuri = CategoryManager.blocksByMoney;
                        break;

                    case 3: // ending soon

                        auctionuri = CategoryManager.blocksByTime;
                        break;

                    default: // most bids

                        auctionuri = CategoryManager.blocksByBids;
                        break;
                }

                break;
            }
        }

        // Expired auctions are removed from the shared category list below, so the page is built
        // from a copy.
        auctionuri = new ArrayList<>(auctionuri);

        // Upper bound for the page loop: the full list size, or the number of matches when
        // searching.
        int total = 0;

        // A null or empty search skips filtering, and then no query is stored on the page.
        if (search != null && search.length() >= 1) {
            List<Integer> temporary = new ArrayList<>();

            // Keep only auctions whose stored search text contains the query

            for (int auctionID : auctionuri) {
                // A case-insensitive substring test on field 7 with color codes stripped; "sword"
                // matches a stored "§bDiamond Sword". Every listed id must have a record in
                // ConfigLoad.auctionItems.
                if (ChatColor.stripColor(ConfigLoad.auctionItems.get(auctionID).get(7)).toLowerCase().contains(search.toLowerCase())) {
                    total++;
                    temporary.add(auctionID);
                }
            }

            // From here on the page indexes only the matches, so start counts positions within the
            // filtered list.
            auctionuri = temporary;

            // Slot 35, the right frame cell of row 3, becomes a pane carrying the query in its
            // tag, so the search is stored on the page next to the category.
            addNbt = new NBTItem(fundal);
            addNbt.setString("AuctionMaster", search);
            Meniul.setItem(35, addNbt.getItem());

        } else
            total = auctionuri.size();

        // Slot 11 is row 1, column 2, the first auction cell.
        int currentSlot = 11;

        // Counts auctions on this page that turned out expired. It lowers both the remaining total
        // and the next page's start.
        int contor = 0;

        // Only the page's 24 entries are examined. Expired ones among them leave no gap, because
        // currentSlot advances only for shown items. They still count toward the 24, so a page can
        // show fewer than 24 while more exist.
        for (int i = start; i < total && i < start + 24; i++) {

            // i stays below total, which is the size of the list being indexed, so this lookup is
            // in range.
            Integer auctionID = auctionuri.get(i);

            ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);
            // Field 3 is the Base64 item that is displayed; its own lore is kept ahead of the
            // status lines.
            ItemStack forAuction = utils.itemFromBase64(auction.get(3));
            ItemMeta forAuctionMeta = forAuction.getItemMeta();
            ArrayList<String> lore = new ArrayList<>();

            if (forAuctionMeta.hasLore()) {
                lore.addAll(forAuctionMeta.getLore());
            }

            // Check if the auction is over

            if (Long.parseLong(auction.get(1)) < ZonedDateTime.now().toInstant().toEpochMilli()) { // if the current time is greater then the auction item end time

                // CategoryManager.removeItemFromBrowse gets the id and category. The page's own
                // copy is untouched, so the indexes later in this loop stay valid.
                CategoryManager.removeItemFromBrowse(auctionID, menuType);

                contor++;
            } else {

                // A bid count of "0" picks the no-bid template with the starting price. Otherwise
                // the bids template shows the count, the top bid and the top bidder.
                if (auction.get(4).equals("0")) {

                    // %duration% gets the loading text before color translation. Seller, price and
                    // bidder values are inserted after utils.chat, so any & in them stays literal.
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", auction.get(2)).
                                replace("%starting-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))));
                } else {

                    // // // // // // // // // // // // // // //
                    //     A U C T I O N   I N   P R O G R E S S  + has bids
                    // // // // // // // // // // // // // // //

                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", auction.get(2)).replace("%bids%", auction.get(4)).
                                replace("%top-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).replace("%top-bid-player%", auction.get(5)));
                }


                forAuctionMeta.setLore(lore);
                forAuction.setItemMeta(forAuctionMeta);
                Meniul.setItem(currentSlot, forAuction);

                // Column 7 is the last auction cell of a row, so the next item skips the frame and
                // lands in column 2 of the next row: 16 jumps to 20 and 34 to 38. Otherwise the
                // slot advances by one.
                if (currentSlot % 9 == 7)
                    currentSlot = currentSlot + 4;
                else
                    currentSlot++;
            }
        }

        // These are the auctions left after dropping those found expired, and a next-page button
        // appears only when more than start + 24 remain. Example: 30 listed with 2 expired among
        // the first 24 gives 28, so the button is shown on page 0.
        total = auctionuri.size() - contor;

        // The button appears only when auctions remain beyond start + 24. With exactly start + 24
        // left, none is added.
        if (total > start + 24) {
            ItemStack nextPage = ConfigLoad.nextPage.clone();
            meta = nextPage.getItemMeta();
            meta.setDisplayName(utils.chat(plugin.getConfig().getString("next-page-item-name")).replace("%page-number%", String.valueOf(page + 1)));

            ArrayList<String> lore = new ArrayList<>();

            // Each lore line is color-translated before the page number goes in.
            for (String line : plugin.getConfig().getStringList("next-page-item-lore")) {
                lore.add(utils.chat(line).replace("%page-number%", String.valueOf(page + 1)));
            }

            meta.setLore(lore);
            nextPage.setItemMeta(meta);

            addNbt = new NBTItem(nextPage);
            // The tag carries the next page, the same number substituted for %page-number%, and
            // its start: the auctions dropped here have left the list, so it moves back by contor.
            addNbt.setString("AuctionMaster", (page + 1) + " " + (start + 24 - contor));
            // Slot 53, the bottom-right frame corner, holds the button. For example, page 0 at
            // start 0 with 2 expired gets the tag "1 22".
            Meniul.setItem(53, addNbt.getItem());
        }

        // All done

        p.openInventory(Meniul);

        // Returns true whenever the page has been opened.
        return true;
    }

                          //
    // Players Own Auctions //
                          //

    public static boolean openManageAuctions(Player p) throws IOException {
        // The seller's own-auctions list is keyed by the lowercased name, and the player must have
        // an entry there. The count minus one decides the size: factor adds a nine-slot row for
        // every seven items beyond the first row. With 8 auctions, total 7 and factor 9 give 36
        // slots. With 7 or fewer, factor stays 0 and the menu has 27 slots. An empty list gives
        // total -1, which integer division also turns into 0.
        int total = ConfigLoad.ownAuctions.get(p.getName().toLowerCase()).size() - 1;

        int factor = total / 7;

        factor = factor * 9;

        // One clone serves as the filler for every background slot in this menu.
        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        Meniul = Bukkit.createInventory(null, 27 + factor, ConfigLoad.own_auction_menu_name);

        // Running tallies for the collect-all button: ended auctions, unsold items, coins from
        // sold items, and the ids behind each.
        int auctionsEnded = 0;
        int totalItems = 0;
        long totalCoins = 0;
        String IDListCoins = "";
        String IDListItems = "";

        // Slot 10 is row 1, column 1. Items fill columns 1 to 7 of each row.
        int currentSlot = 10;

        for (Integer auctionID : ConfigLoad.ownAuctions.get(p.getName().toLowerCase())) {

            // Every id listed for the seller must still have a record in ConfigLoad.auctionItems.
            ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);

            ItemStack forAuction = utils.itemFromBase64(auction.get(3));

            ItemMeta forAuctionMeta = forAuction.getItemMeta();

            ArrayList<String> lore = new ArrayList<>();

            if (forAuctionMeta.hasLore()) {
                lore.addAll(forAuctionMeta.getLore());
            }

            // Field 1 is compared as epoch milliseconds. Once a flag "0" or "1" has been written
            // there, it parses to a tiny number, so the auction keeps reading as ended on every
            // later pass.
            if (Long.parseLong(auction.get(1)) < ZonedDateTime.now().toInstant().toEpochMilli()) // if the current time is greater then the auction item end time
            {
                auctionsEnded++;

                // With no bids the item is counted for return. With bids, its price is counted as
                // coins.
                if (auction.get(4).equals("0")) /// No bids
                {
                    totalItems++;

                    // Ids are joined by single spaces, e.g. "4 9".
                    if (IDListItems.equals(""))
                        IDListItems = auctionID.toString();
                    else
                        IDListItems = IDListItems + " " + auctionID;

                    // Overwrites the end time with the outcome flag: "0" here for unsold, "1"
                    // below for sold. openBidsMenu treats "1" as sold on the seller's path.
                    ConfigLoad.auctionItems.get(auctionID).set(1, "0"); // used to know if the auction was successful
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-expired"))
                        lore.add(utils.chat(line).replace("%bids%", auction.get(4)).replace("%display-name-seller%", p.getDisplayName()).
                                replace("%starting-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))));

                } else {

                    totalCoins += Long.parseLong(auction.get(0));
                    // Coin entries pair each id with the menu slot holding its item, e.g. "5-10
                    // 9-11".
                    if (IDListCoins.equals(""))
                        IDListCoins = auctionID.toString() + "-" + currentSlot;
                    else
                        IDListCoins = IDListCoins + " " + auctionID + "-" + currentSlot;

                    ConfigLoad.auctionItems.get(auctionID).set(1, "1"); // used to know if the auction was successful
                    // Sold auctions use the ended template with the top bid and bidder, and the
                    // viewer's display name as seller.
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-ended"))
                        lore.add(utils.chat(line).replace("%bids%", auction.get(4)).replace("%top-bid%",
                                Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).replace("%top-bid-player%", auction.get(5)).replace("%display-name-seller%", p.getDisplayName()));

                }
            } else {
                // // // // // // // // // // // // // // //
                //     A U C T I O N   I N   P R O G R E S S
                // // // // // // // // // // // // // // //

                if (auction.get(4).equals("0")) {

                    // Active auctions use the same templates as browsing, but the seller shown is
                    // the viewer's own display name rather than field 2.
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", p.getDisplayName()).
                                replace("%starting-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))));

                } else {

                    // // // // // // // // // // // // // // //
                    //     A U C T I O N   I N   P R O G R E S S  + has bids
                    // // // // // // // // // // // // // // //

                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", p.getDisplayName()).replace("%bids%", auction.get(4)).
                                replace("%top-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).replace("%top-bid-player%", auction.get(5)));

                }
            }

            forAuctionMeta.setLore(lore);
            forAuction.setItemMeta(forAuctionMeta);
            Meniul.setItem(currentSlot, forAuction);

            // After column 7 the slot jumps by 3 to column 1 of the next row, so 16 becomes 19.
            if (currentSlot % 9 == 7)
                currentSlot = currentSlot + 3;
            else
                currentSlot++;
        }

        // Extra items

        ArrayList<String> lore = new ArrayList<>();

        // The manage item goes in column 7 of the bottom row unless the list holds exactly 28
        // entries. Its name and lore are set on the shared ConfigLoad.manageAuctionItem itself, so
        // the change stays on that object.
        if (ConfigLoad.ownAuctions.get(p.getName().toLowerCase()).size() != 28) {
            ItemMeta meta = ConfigLoad.manageAuctionItem.getItemMeta();
            meta.setDisplayName(utils.chat(auctionsCfg.getString("manage-menu-item-name")));
            for (String line : auctionsCfg.getStringList("manage-menu-item-lore.manage-no-own-auctions"))
                lore.add(utils.chat(line));
            meta.setLore(lore);
            ConfigLoad.manageAuctionItem.setItemMeta(meta);
            Meniul.setItem(25 + factor, ConfigLoad.manageAuctionItem);
        }

        // The button needs at least two ended auctions; with one or none, it is not shown.
        if (auctionsEnded > 1) {
            ItemStack collectAll = ConfigLoad.collectAll.clone();
            ItemMeta meta = collectAll.getItemMeta();
            meta.setDisplayName(utils.chat(auctionsCfg.getString("collect-all-item-name")).replace("%auctions%", String.valueOf(auctionsEnded)).replace("%coins%",
                    Main.beautifulNumber.format(totalCoins)).replace("%items%", String.valueOf(totalItems)));
            lore = new ArrayList<>();
            for (String line : auctionsCfg.getStringList("collect-all-item-lore.own-auctions"))
                lore.add(utils.chat(line).replace("%auctions%", String.valueOf(auctionsEnded)).replace("%coins%",
                        Main.beautifulNumber.format(totalCoins)).replace("%items%", String.valueOf(totalItems)));

            meta.setLore(lore);
            collectAll.setItemMeta(meta);

            NBTItem addNbt = new NBTItem(collectAll);

            // Counts null entries in the player's getContents() array at the moment the menu
            // opens.
            int sloturi_libere = 0;

            for (ItemStack verificare : p.getInventory().getContents()) {
                if (verificare == null)
                    sloturi_libere++;
            }

            // Tag layout is coins---coin ids---item ids---free slots, e.g. "1500---5-10---4
            // 9---12". An empty list leaves two separators side by side, as in "0------4---12".
            addNbt.setString("AuctionMaster", totalCoins + "---" + IDListCoins + "---" + IDListItems + "---" + sloturi_libere);
            // Bottom row: collect-all at column 1, back at column 4 and manage at column 7, each
            // shifted down by factor.
            Meniul.setItem(19 + factor, addNbt.getItem());
        }

        Meniul.setItem(22 + factor, ConfigLoad.goBackItem);

        // Top row of the frame.
        for (int i = 0; i < 9; i++) {
            Meniul.setItem(i, fundal);
        }

        // Side frame for each item row. i runs 0, 9 and so on up to factor, so the first row gets
        // slots 9 and 17 and the next gets 18 and 26.
        for (int i = 0; i <= factor; i = i + 9) {
            Meniul.setItem(9 + i, fundal);
            Meniul.setItem(17 + i, fundal);
        }

        // Fills only the empty bottom-row slots, so the buttons placed above are kept.
        for (int i = 18 + factor; i < 27 + factor; i++) {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        p.openInventory(Meniul);

        // Returns true once the menu is open.
        return true;
    }

                    //
    // Auctions player has bidded on //
                    //

    public static boolean openViewBids(Player p) throws IOException {
        // The bids list is keyed by the exact name, unlike own auctions, which use the lowercased
        // name. Sizing works as in openManageAuctions, with seven items per row, and the player
        // must have an entry.
        int total = ConfigLoad.ownBids.get(p.getName()).size() - 1;

        int factor = total / 7;

        factor = factor * 9;

        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        Meniul = Bukkit.createInventory(null, 27 + factor, ConfigLoad.view_bids_menu_name);

        // Loop trough all auctions and check if item is won

        int auctionsEnded = 0;
        // Tallies for collect-all: ended count, won items, refund coins, and the ids behind them.
        int totalItems = 0;
        long totalCoins = 0;
        String IDListCoins = "";
        String IDListItems = "";

        int currentSlot = 10;

        for (Integer auctionID : ConfigLoad.ownBids.get(p.getName())) {

            ItemStack forAuction;
            // A record still in memory is shown with live lore. Otherwise the item and the outcome
            // come from the bid history alone.
            if (ConfigLoad.auctionItems.containsKey(auctionID)) // If auction still loaded to memory
            {

                ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);

                // Add auction item as normal
                forAuction = utils.itemFromBase64(auction.get(3));

                ItemMeta forAuctionMeta = forAuction.getItemMeta();

                ArrayList<String> lore = new ArrayList<>();

                if (forAuctionMeta.hasLore()) {
                    lore.addAll(forAuctionMeta.getLore());
                }

                // Check if the auction is over

                if (Long.parseLong(auction.get(1)) < ZonedDateTime.now().toInstant().toEpochMilli()) // if the current time is greater then the auction item end time
                {
                    auctionsEnded++;

                    // See if you're the top bid

                    ArrayList<String> auctionBids = ConfigLoad.auctionBidHistory.get(auctionID);
                    // History entries are space-separated, with the time first and the amount
                    // second, and they end with the bidder's name. The newest entry is last.
                    int historySize = auctionBids.size();

                    // The last entry is the top bid. Matching on a leading space plus the name
                    // keeps "Bob" from matching an entry by "xBob".
                    if (!auctionBids.get(historySize - 1).endsWith(" " + p.getName()))  // if player did not won the auction
                    {
                        long lastBid = 0;
                        // A loser is refunded their own newest bid, found by scanning back from
                        // the entry before the top. If A bids 100, P bids 150 and B bids 200,
                        // player P gets 150. If no bid is found, 0 is added.
                        for (int i = historySize - 2; i >= 0; i--) {
                            if (auctionBids.get(i).endsWith(" " + p.getName())) {
                                lastBid = Long.parseLong(auctionBids.get(i).split(" ")[1]);
                                break;
                            }
                        }
                        totalCoins = totalCoins + lastBid;

                        if (IDListCoins.equals(""))
                            IDListCoins = auctionID.toString();
                        else
                            IDListCoins = IDListCoins + " " + auctionID;
                    } else {
                        totalItems++;

                        // Won entries pair the id with the Base64 item from field 3, e.g.
                        // "7###data", and pairs are joined by spaces.
                        if (IDListItems.equals(""))
                            IDListItems = auctionID + "###" + auction.get(3);
                        else
                            IDListItems = IDListItems + " " + auctionID + "###" + auction.get(3);

                    }

                    // Ended auctions use the ended template with the top bid and bidder; the
                    // seller comes from field 2.
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-ended"))
                        lore.add(utils.chat(line).replace("%bids%", auction.get(4)).replace("%top-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).
                                replace("%top-bid-player%", auction.get(5)).replace("%display-name-seller%", auction.get(2)));
                } else {
                    // // // // // // // // // // // // // // //
                    //     A U C T I O N   I N   P R O G R E S S
                    // // // // // // // // // // // // // // //
                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", auction.get(2)).replace("%bids%", auction.get(4)).
                                replace("%top-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).replace("%top-bid-player%", auction.get(5)));
                }


                forAuctionMeta.setLore(lore);
                forAuction.setItemMeta(forAuctionMeta);
            } else {
                // Replace the item with the bid information
                ArrayList<String> auction = ConfigLoad.auctionBidHistory.get(auctionID);

                // An unloaded auction's history carries a closing entry after the bids. Its first
                // token is the Base64 item shown here, and its second takes the place field 3 has
                // for loaded auctions. The top bid therefore sits at size - 2.
                int historySize = auction.size();

                forAuction = utils.itemFromBase64(auction.get(historySize - 1).split(" ")[0]);

                auctionsEnded++;

                // The top bid is the entry before the closing one, so the refund scan starts one
                // entry earlier still.
                if (!auction.get(historySize - 2).endsWith(" " + p.getName()))  // if player did not won the auction
                {
                    long lastBid = 0;
                    for (int i = historySize - 3; i >= 0; i--) {
                        if (auction.get(i).endsWith(" " + p.getName())) {
                            lastBid = Long.parseLong(auction.get(i).split(" ")[1]);
                            break;
                        }
                    }
                    totalCoins = totalCoins + lastBid;

                    if (IDListCoins.equals(""))
                        IDListCoins = auctionID.toString();
                    else
                        IDListCoins = IDListCoins + " " + auctionID;
                } else {
                    totalItems++;

                    if (IDListItems.equals(""))
                        IDListItems = auctionID + "###" + auction.get(historySize - 1).split(" ")[1];
                    else
                        IDListItems = IDListItems + " " + auctionID + "###" + auction.get(historySize - 1).split(" ")[1];
                }
            }

            // Unloaded auctions show the decoded item without any added lore.
            Meniul.setItem(currentSlot, forAuction);

            if (currentSlot % 9 == 7)
                currentSlot = currentSlot + 3;
            else
                currentSlot++;
        }

        // Extra items

        if (auctionsEnded > 1) {
            ItemStack collectAll = ConfigLoad.collectAll.clone();
            ItemMeta meta = collectAll.getItemMeta();
            meta.setDisplayName(utils.chat(auctionsCfg.getString("collect-all-item-name")).replace("%auctions%", String.valueOf(auctionsEnded)).replace("%coins%",
                    Main.beautifulNumber.format(totalCoins)).replace("%items%", String.valueOf(totalItems)));
            ArrayList<String> lore = new ArrayList<>();
            for (String line : auctionsCfg.getStringList("collect-all-item-lore.own-bids"))
                lore.add(utils.chat(line).replace("%auctions%", String.valueOf(auctionsEnded)).replace("%coins%",
                        Main.beautifulNumber.format(totalCoins)).replace("%items%", String.valueOf(totalItems)));

            meta.setLore(lore);
            collectAll.setItemMeta(meta);

            NBTItem addNbt = new NBTItem(collectAll);

            int sloturi_libere = 0;

            for (ItemStack verificare : p.getInventory().getContents()) {
                if (verificare == null)
                    sloturi_libere++;
            }

            // Same tag layout as the seller's button, except that coin entries are bare ids and
            // item entries are id###data pairs.
            addNbt.setString("AuctionMaster", totalCoins + "---" + IDListCoins + "---" + IDListItems + "---" + sloturi_libere);
            Meniul.setItem(19 + factor, addNbt.getItem());
        }


        // Back button in the centre of the bottom row; the frame is then drawn as in
        // openManageAuctions.
        Meniul.setItem(22 + factor, ConfigLoad.goBackItem);

        for (int i = 0; i < 9; i++) {
            Meniul.setItem(i, fundal);
        }

        for (int i = 0; i <= factor; i = i + 9) {
            Meniul.setItem(9 + i, fundal);
            Meniul.setItem(17 + i, fundal);
        }

        for (int i = 18 + factor; i < 27 + factor; i++) {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

       p.openInventory(Meniul);

        return true;
    }

                          //
    // Another Player's Auctions //
                          //

    public static boolean openPlayerAuctions(Player sender, String p) throws IOException {
        // nick keeps the name as typed for the title. The lowercased form looks up the auctions
        // and goes into the tag.
        String nick = p;
        p = p.toLowerCase();

        // Player didn't create any auctions ?

        if (!ConfigLoad.ownAuctions.containsKey(p)) {
            sender.sendMessage(ConfigLoad.noAuctionsMess);
            return true;
        }

        // Room for four rows of seven items, the most this menu lays out.
        ItemStack[] activeAuctions = new ItemStack[28]; // max slots

        // Loop trough all auctions and check if item still is for browse

        int contor = -1;

        // Every id listed for the player must have a record in ConfigLoad.auctionItems.
        for (Integer auctionID : ConfigLoad.ownAuctions.get(p)) {
            ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);

            // Only auctions ending strictly after now are shown; ended ones are skipped.
            if (Long.parseLong(auction.get(1)) > ZonedDateTime.now().toInstant().toEpochMilli()) // if auction not expired
            {
                // Add auction item as normal
                ItemStack forAuction = utils.itemFromBase64(auction.get(3));

                // Add item lore

                ItemMeta forAuctionMeta = forAuction.getItemMeta();

                ArrayList<String> lore = new ArrayList<>();

                if (forAuctionMeta.hasLore()) {
                    lore.addAll(forAuctionMeta.getLore());
                }

                if (auction.get(4).equals("0")) {

                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", auction.get(2)).
                                replace("%starting-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))));
                } else {

                    // // // // // // // // // // // // // // //
                    //     A U C T I O N   I N   P R O G R E S S  + has bids
                    // // // // // // // // // // // // // // //

                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids"))
                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.loadingString)).replace("%display-name-seller%", auction.get(2)).replace("%bids%", auction.get(4)).
                                replace("%top-bid%", Main.beautifulNumber.format(Long.parseLong(auction.get(0)))).replace("%top-bid-player%", auction.get(5)));

                }

                forAuctionMeta.setLore(lore);
                forAuction.setItemMeta(forAuctionMeta);

                // contor is the index of the last stored item, so contor + 1 items are kept.
                contor++;

                activeAuctions[contor] = forAuction;

            }
        }

        // Still -1 means every listed auction had ended.
        if (contor == -1) {
            // No auction items added
            sender.sendMessage(ConfigLoad.noAuctionsMess);
            return true;
        }

        // Add items to GUI

        int factor = contor / 7; // how many rows do we need ?

        // contor is the count minus one, so 7 items need no extra row and 8 add one.
        factor = factor * 9;

        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        // Both titles end with the configured menu name, with %player% replaced by the name as
        // typed.
        if (Bukkit.getVersion().contains("1.13")) // Add a character which won't show up in chat
            Meniul = Bukkit.createInventory(null, 27 + factor, "§ § " + utils.chat("&1&3&l&5&r" + plugin.getConfig().getString("player-auction-menu-name").replace("%player%", nick)));
        else
            Meniul = Bukkit.createInventory(null, 27 + factor, utils.chat("&1&3&l&5&r" + plugin.getConfig().getString("player-auction-menu-name").replace("%player%", nick)));

        int currentSlot = 10;

        // Places items 0 to contor with the same seven-per-row stepping as the own-auctions menu.
        for (int i = 0; i <= contor; i++) {
            Meniul.setItem(currentSlot, activeAuctions[i]);

            if (currentSlot % 9 == 7)
                currentSlot = currentSlot + 3;
            else
                currentSlot++;
        }

        NBTItem addNbt;

        // Slot 0 gets a pane tagged with the lowercased owner name; slots 1 to 8 then finish the
        // top row.
        addNbt = new NBTItem(fundal);
        addNbt.setString("AuctionMaster", p);
        Meniul.setItem(0, addNbt.getItem());


        for (int i = 1; i < 9; i++) {
            Meniul.setItem(i, fundal);
        }

        for (int i = 0; i <= factor; i = i + 9) {
            Meniul.setItem(9 + i, fundal);
            Meniul.setItem(17 + i, fundal);
        }

        for (int i = 18 + factor; i < 27 + factor; i++) {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        sender.openInventory(Meniul);

        // Also returns true when only a message was sent and no menu opened.
        return true;
    }

                  //
    // Delivery Menu //
                  //

    public static boolean openDeliveryMenu(Player p, Boolean command) {

        // A dispenser inventory has nine slots in a 3 by 3 grid; the loop below fills all of them
        // with background first.
        Meniul = Bukkit.createInventory(null, InventoryType.DISPENSER, utils.chat(
                plugin.getConfig().getString("delivery-menu-name")));

        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        for (int i = 0; i < 9; i++) {
            Meniul.setItem(i, fundal);
        }

        // null takes the no-delivery branch. Otherwise the text is split at "---" into an items
        // part and a coins part.
        String deliveryData = Delivery.getDelivery(p.getName());

        ItemStack delivery = new ItemStack(Material.CHEST, 1);
        ItemMeta meta = delivery.getItemMeta();
        ArrayList<String> lore = new ArrayList<>();

        if (deliveryData == null) {
            meta.setDisplayName(utils.chat(plugin.getConfig().getString("delivery-item.no-delivery-name")));
            for (String line : plugin.getConfig().getStringList("delivery-item.no-delivery-lore")) {
                lore.add(utils.chat(line));
            }
            meta.setLore(lore);
            delivery.setItemMeta(meta);
            Meniul.setItem(4, delivery);
        } else {
            String coins = deliveryData.split("---")[1];
            String items = deliveryData.split("---")[0], itemsCount;

            // An items part shorter than five characters counts as none. Otherwise the count is
            // its number of space-separated tokens, so "abcde fghij" gives 2.
            if (items.length() < 5)
                itemsCount = "0";
            else
                itemsCount = String.valueOf(items.split(" ").length);

            meta.setDisplayName(utils.chat(plugin.getConfig().getString("delivery-item.yes-delivery-name")));

            for (String line : plugin.getConfig().getStringList("delivery-item.yes-delivery-lore")) {
                // The coins part must parse as a long for the number format.
                lore.add(utils.chat(line).replace("%coins%", Main.beautifulNumber.format(Long.parseLong(coins))).
                        replace("%items-count%", itemsCount));
            }
            meta.setLore(lore);
            delivery.setItemMeta(meta);

            NBTItem addNbt = new NBTItem(delivery);
            // The chest in the centre carries the whole delivery string in its tag.
            addNbt.setString("AuctionMaster", deliveryData);
            Meniul.setItem(4, addNbt.getItem());
        }

        // Go back item

        if (!command) // If used command, dont add go back item
            Meniul.setItem(7, ConfigLoad.goBackItem.clone());

        // When command is true, no back button is placed at slot 7. The Boolean is unboxed by the
        // check above, so it must not be null.
        p.openInventory(Meniul);

        return true;

    }

                //
    // Bids Menu //
                //

    public static boolean openBidsMenu(Player p, ItemStack display, Integer auctionID, Long bidAmount, String goBackMenu) throws IOException {
        // Shows one auction at slot 13, submit or collect at 29, edit bid at 31, history at 33,
        // back at 49 carrying goBackMenu, and the bid count on slot 0. A live auction offers
        // bidding; an ended one offers a collect button. Returns false only when a non-seller
        // opens an ended, still-loaded auction that has no bids.
        Meniul = Bukkit.createInventory(null, 54, utils.chat(bidsCfg.getString("bids-menu-name")));

        ConfigLoad.playSound(p, "auction-view-menu-open");

        // A typed amount below 20 is raised to 20. null means the screen opens without a typed
        // bid.
        if (bidAmount != null && bidAmount < 20)
            bidAmount = 20L;

        // Which decides how item will be placed (is finished or not ?

        ItemStack bidHistory;

        if (ConfigLoad.auctionItems.containsKey(auctionID)) {
            String initialPrice = "";

            // Is own auction ?

            boolean ownAuction = false;

            // Token 3 of the display item's space-separated tag is compared with the player's
            // name, so display must carry that tag with at least four tokens.
            if (p.getName().equals(new NBTItem(display).getString("AuctionMaster").split(" ")[3]))
                ownAuction = true;

            // Real / Initial price and Initial price

            String priceToBid;

            if (bidAmount != null) {
                priceToBid = bidAmount.toString();
            } else {
                // Without a typed amount, the current price in field 0 is the base.
                priceToBid = ConfigLoad.auctionItems.get(auctionID).get(0);

                // When bids exist, a base below 20 is raised to 20.
                if (!ConfigLoad.auctionItems.get(auctionID).get(4).equals("0") && Long.parseLong(priceToBid) < 20) // has bids
                    priceToBid = "20";
            }

            // Bid History Item

            bidHistory = ConfigLoad.bidHistoryItem.clone();
            ItemMeta itemMeta = bidHistory.getItemMeta();

            itemMeta.setDisplayName(utils.chat(bidsCfg.getString("bid-history-item-name")));


            if (ConfigLoad.auctionItems.get(auctionID).get(4).equals("0")) // no bids
            {
                ArrayList<String> lore = new ArrayList<>();

                for (String line : bidsCfg.getStringList("bid-history-item-lore.no-bids"))
                    lore.add(utils.chat(line));

                if (ownAuction) // If own auction, notify the player about that
                {
                    lore.add(" ");
                    lore.add(ConfigLoad.ownAuctionMess);
                }

                itemMeta.setLore(lore);

                // With no bids, the minimum bid is the starting price itself.
                initialPrice = ConfigLoad.auctionItems.get(auctionID).get(0);
            } else { // has bids

                // Make initial bid ( this is used when you bid, not cool if the initial bid is always the previous bid without adding something more on top of it )

                if (bidAmount == null) { // is called from when a player bids or views the item first time
                    double bidValue = Double.parseDouble(priceToBid);

                    // Raises the base by 15 percent and truncates to int: 200 becomes 230, and 33
                    // becomes 37 because 33 + 4.95 = 37.95.
                    bidValue = bidValue + 15 * bidValue / 100;
                    priceToBid = Integer.toString((int) bidValue);

                    initialPrice = priceToBid;

                } else { // called when a player types a new price to bid on the item

                    // A typed bid stays as entered, but the minimum shown is still 15 percent
                    // above the current price, e.g. 230 for a price of 200.
                    double bidValue = Double.parseDouble(ConfigLoad.auctionItems.get(auctionID).get(0));

                    bidValue = bidValue + 15 * bidValue / 100;
                    initialPrice = Integer.toString((int) bidValue);
                }


                // Field 6 null means there is no cached history item, so the lore is rebuilt from
                // the raw bid history.
                if (ConfigLoad.auctionItems.get(auctionID).get(6) == null) { // Item is not cached


                    ArrayList<String> lore = new ArrayList<>();

                    // ADD BIDS

                    ArrayList<String> bids = ConfigLoad.auctionBidHistory.get(auctionID);

                    int bidsCount = bids.size();

                    // At most the six newest bids are shown, oldest first: with 9 bids, k runs
                    // from 3 to 8. With fewer than six, every bid is listed in the same order.
                    if (bidsCount >= 6) {
                        for (int k = bidsCount - 6; k < bidsCount; k++) {
                            String[] bidParts = bids.get(k).split(" ");

                            Long timp = ZonedDateTime.now().toInstant().toEpochMilli();
                            // Elapsed time is now minus token 0, the bid time in milliseconds, and
                            // it is passed to fromMiliseconds as an int.
                            timp = timp - Long.parseLong(bidParts[0]);

                            ArrayList<String> structura = new ArrayList<>();

                            for (String line : bidsCfg.getStringList("bid-history-item-lore.bid-structure")) {
                                // Token 2 is the bidder name, with each & turned into a space.
                                structura.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(bidParts[1]))).
                                        replace("%bidder-display-name%", bidParts[2].replace("&", " ")).
                                        replace("%when-bidded%", ConfigLoad.fromMiliseconds(timp.intValue()))));
                            }

                            lore.addAll(structura);
                        }
                    } else {
                        for (String vars : bids) {
                            String[] bidParts = vars.split(" ");

                            Long timp = ZonedDateTime.now().toInstant().toEpochMilli();
                            timp = timp - Long.parseLong(bidParts[0]);

                            ArrayList<String> structura = new ArrayList<>();

                            for (String line : bidsCfg.getStringList("bid-history-item-lore.bid-structure")) {
                                structura.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(bidParts[1]))).
                                        replace("%bidder-display-name%", bidParts[2].replace("&", " ")).
                                        replace("%when-bidded%", ConfigLoad.fromMiliseconds(timp.intValue()))));
                            }

                            lore.addAll(structura);
                        }
                    }

                    if (ownAuction) { // If own auction, notify the player about that
                        lore.add(" ");
                        lore.add(ConfigLoad.ownAuctionMess);
                    }

                    itemMeta.setLore(lore);
                }
            }

            // Use the cached bid history item if there is one

            if (ConfigLoad.auctionItems.get(auctionID).get(6) == null) // Not cached
            {
                bidHistory.setItemMeta(itemMeta);
            } else { // Cached
                // A cached item replaces the one built above, so that meta goes unused.
                bidHistory = utils.itemFromBase64(ConfigLoad.auctionItems.get(auctionID).get(6));
            }

            // While the auction runs, the player's own newest bid is looked up, unless they own
            // the auction.
            if (Long.parseLong(ConfigLoad.auctionItems.get(auctionID).get(1)) > ZonedDateTime.now().toInstant().toEpochMilli()) { // Auction still in progress
                long bid = 0;

                if (ConfigLoad.auctionBidHistory.containsKey(auctionID))  // dont look 4 previous bids if you own the auction coz you cannot bid
                {
                    if (!ownAuction) {
                        // Search the player's previous bid (if made any)

                        ArrayList<String> biduri = ConfigLoad.auctionBidHistory.get(auctionID);

                        int total = biduri.size() - 1;

                        for (int i = total; i >= 0; i--) {
                            if (biduri.get(i).endsWith(" " + p.getName())) {
                                bid = Long.parseLong(biduri.get(i).split(" ")[1]);
                                break;
                            }
                        }
                    }
                }

// If bid == 0 - no player bid

                boolean areBani;

                // Only the difference from the player's previous bid must be affordable: a price
                // of 230 with a previous bid of 150 checks 80.
                if (bid == 0)
                    areBani = Currency.hasMoney(p, Long.parseLong(priceToBid));
                else
                    areBani = Currency.hasMoney(p, Long.parseLong(priceToBid) - bid);

                if (areBani) {

                    ItemStack submit = ConfigLoad.submitItem.clone();
                    submit.setAmount(2); // Just to confirm the user
                    itemMeta = submit.getItemMeta();

                    itemMeta.setDisplayName(utils.chat(bidsCfg.getString("submit-bid-item-name")));

                    ArrayList<String> lore = new ArrayList<>();

                    if (bid == 0) {
                        for (String line : bidsCfg.getStringList("submit-bid-item-lore.no-previous-bids"))
                            lore.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(priceToBid)))));

                        if (ownAuction) { // If own auction, notify the player about that
                            lore.add(" ");
                            lore.add(ConfigLoad.ownAuctionMess);
                        }

                        itemMeta.setLore(lore);
                        submit.setItemMeta(itemMeta);


                        // Set item NBT coins to take
                        NBTItem addNbt = new NBTItem(submit);
                        // The tag holds the price and the amount to take, "230 0" for a first bid.
                        addNbt.setString("AuctionMaster", priceToBid + " 0");
                        Meniul.setItem(29, addNbt.getItem());

                    } else {

                        long coinsPay = Long.parseLong(priceToBid) - bid;

                        for (String line : bidsCfg.getStringList("submit-bid-item-lore.with-previous-bids"))
                            lore.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(priceToBid))).
                                    replace("%previous-bid%", Main.beautifulNumber.format(bid)).
                                    replace("%coins-to-pay%", Main.beautifulNumber.format(coinsPay))));

                        itemMeta.setLore(lore);
                        submit.setItemMeta(itemMeta);

                        NBTItem addNbt = new NBTItem(submit);
                        // For example "230 80", a bid of 230 over an earlier 150.
                        addNbt.setString("AuctionMaster", priceToBid + " " + coinsPay);
                        Meniul.setItem(29, addNbt.getItem());
                    }

                    if (!ownAuction) // Cannot bid higher on your own item
                    {
                        // Edit Bid Item
                        ItemStack editBid = ConfigLoad.editBidItem.clone();
                        itemMeta = editBid.getItemMeta();

                        // Shows the bid about to be placed beside the minimum, initialPrice.
                        itemMeta.setDisplayName(utils.chat(bidsCfg.getString("edit-bid-item-name").replace("%current-bid%",
                                Main.beautifulNumber.format(Long.parseLong(priceToBid))).replace("%minimum-bid%", Main.beautifulNumber.format(Long.parseLong(initialPrice)))));

                        lore = new ArrayList<>();
                        for (String line : bidsCfg.getStringList("edit-bid-item-lore"))
                            lore.add(utils.chat(line.replace("%current-bid%",
                                    Main.beautifulNumber.format(Long.parseLong(priceToBid))).replace("%minimum-bid%", Main.beautifulNumber.format(Long.parseLong(initialPrice)))));

                        itemMeta.setLore(lore);
                        editBid.setItemMeta(itemMeta);
                        Meniul.setItem(31, editBid);
                    }

                } else { // Cannot afford

                    ItemStack cannotAfford = ConfigLoad.cannotAfford.clone();
                    itemMeta = cannotAfford.getItemMeta();

                    // The cannot-afford text shows the minimum, initialPrice, rather than a typed
                    // price.
                    itemMeta.setDisplayName(utils.chat(bidsCfg.getString("submit-bid-cannot-afford-item-name").replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(initialPrice)))));
                    ArrayList<String> lore = new ArrayList<>();
                    for (String line : bidsCfg.getStringList("submit-bid-cannot-afford-item-lore"))
                        lore.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(initialPrice)))));

                    itemMeta.setLore(lore);
                    cannotAfford.setItemMeta(itemMeta);
                    Meniul.setItem(29, cannotAfford);
                }
            }
        } else { // Auction - Finished
            // For an unloaded auction, the third token of the last history entry is the Base64
            // bid-history item shown at slot 33.
            String[] auction = ConfigLoad.auctionBidHistory.get(auctionID).get(ConfigLoad.auctionBidHistory.get(auctionID).size() - 1).split(" ");
            bidHistory = utils.itemFromBase64(auction[2]);
        }


        if (!ConfigLoad.auctionItems.containsKey(auctionID)) { // Unloaded from cache (just to remind)
            // Coins / Items

            ItemStack collect = ConfigLoad.collectAuction.clone();

            String informatii = "";

            ArrayList<String> lore = new ArrayList<>();

            ArrayList<String> biduri = ConfigLoad.auctionBidHistory.get(auctionID);

            // For an unloaded auction the top bid is at size - 2, just before the closing entry at
            // contor + 1.
            int contor = biduri.size() - 2;

            String[] auction = biduri.get(contor + 1).split(" ");

            // Tag codes are 11 for the seller's coins, 12 for the seller's unsold item, 21 for a
            // bidder's won item and 22 for a bidder's refund. Each code is followed by a value and
            // the id.
            if (!biduri.get(contor).endsWith(" " + p.getName()))// if user didn't win the auction
            {
                // Stays as the colored error text when no earlier bid by the player is found.
                String coins = utils.chat("&cError!");

                for (int i = contor - 1; i >= 0; i--) {
                    if (biduri.get(i).endsWith(" " + p.getName())) {
                        coins = biduri.get(i).split(" ")[1];
                        break;
                    }
                }

                // Auction failed because u got outbidded
                informatii = "22 " + coins + " " + auctionID;
                // If coins is still the error text, parseLong throws on the first lore line before
                // anything is added. The fallback then fills the lore with the raw text.
                try {
                    for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-coins"))
                        lore.add(utils.chat(line).replace("%coins%", Main.beautifulNumber.format(Long.parseLong(coins))));
                } catch (Exception e) {
                    for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-coins"))
                        lore.add(utils.chat(line).replace("%coins%", coins));
                }

            } else {
                // Player won the auction
                informatii = "21 " + auction[1] + " " + auctionID;

                // The winner's value is the second token of the closing entry.
                for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-item"))
                    lore.add(utils.chat(line));
            }

            ItemMeta meta = collect.getItemMeta();
            meta.setLore(lore);
            collect.setItemMeta(meta);

            NBTItem addNbt = new NBTItem(collect);
            addNbt.setString("AuctionMaster", informatii);
            Meniul.setItem(29, addNbt.getItem());
        } else if (Long.parseLong(ConfigLoad.auctionItems.get(auctionID).get(1)) < ZonedDateTime.now().toInstant().toEpochMilli()) // Auction Finished (who cares its still cached) - if the current time is greater then the auction item end time
        {
            // Still loaded but past its end time: the collect button is built from the live
            // record.
            ItemStack collect = ConfigLoad.collectAuction.clone();

            String informatii = "";

            ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);

            ArrayList<String> lore = new ArrayList<>();

            // "1" is the seller's path. It reads the outcome flag openManageAuctions writes into
            // field 1; a click in the own-auctions menu sets it first.
            if (goBackMenu.equals("1"))
            {

                // "1" is the sold flag written by openManageAuctions; anything else counts as
                // unsold. goBackMenu must be non-null, since equals is called on it.
                if (auction.get(1).equals("1")) // Auction was closed successfully
                {
                    // Auction item successfully sold - item was not transferred to player
                    String coins = auction.get(0);
                    // The coins are the final price from field 0.
                    informatii = "11 " + coins + " " + auctionID;

                    for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-coins"))
                        lore.add(utils.chat(line).replace("%coins%", Main.beautifulNumber.format(Long.parseLong(coins))));

                } else {
                    // Auction failed because no bids were made - item not transferred
                    informatii = "12 " + ConfigLoad.auctionItems.get(auctionID).get(3) + " " + auctionID;

                    for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-item"))
                        lore.add(utils.chat(line));
                }
            } else
            {
                // On a bidder's path an auction with no bids ends here: a message is sent, false
                // is returned, and the menu is never opened.
                if (auction.get(4).equals("0")) {
                    p.sendMessage(utils.chat(bidsCfg.getString("too-late-to-open-now")));
                    return false;
                }


                ArrayList<String> biduri = ConfigLoad.auctionBidHistory.get(auctionID);

                // The auction is still loaded, so there is no closing entry and the top bid is the
                // last element.
                int contor = biduri.size() - 1;

                if (!biduri.get(contor).endsWith(" " + p.getName())) // if player did not won the auction
                {
                    String coins = utils.chat("&cError!");
                    for (int i = contor - 1; i >= 0; i--) {
                        if (biduri.get(i).endsWith(" " + p.getName())) {
                            coins = biduri.get(i).split(" ")[1];
                            break;
                        }
                    }

                    // Auction failed because u got outbidded
                    informatii = "22 " + coins + " " + auctionID;
                    // Same fallback as the unloaded case when no numeric bid was found.
                    try {
                        for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-coins"))
                            lore.add(utils.chat(line).replace("%coins%", Main.beautifulNumber.format(Long.parseLong(coins))));
                    } catch (Exception e) {
                        for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-coins"))
                            lore.add(utils.chat(line).replace("%coins%", coins));
                    }
                } else {
                    // Player won the auction
                    informatii = "21 " + auction.get(3) + " " + auctionID;

                    for (String line : bidsCfg.getStringList("collect-bid-item-lore.collect-item"))
                        lore.add(utils.chat(line));
                }
            }

            ItemMeta meta = collect.getItemMeta();
            meta.setLore(lore);
            collect.setItemMeta(meta);

            NBTItem addNbt = new NBTItem(collect);
            addNbt.setString("AuctionMaster", informatii);
            Meniul.setItem(29, addNbt.getItem());
        }

        // The display item passed in is shown as is.
        Meniul.setItem(13, display);

        Meniul.setItem(33, bidHistory);

        ItemStack goBack = ConfigLoad.goBackItem.clone();


        NBTItem addNbt = new NBTItem(goBack);
        addNbt.setString("AuctionMaster", goBackMenu);
        // The back button's tag holds goBackMenu.
        Meniul.setItem(49, addNbt.getItem());

        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        addNbt = new NBTItem(fundal);
        // Store the bid count

        if (ConfigLoad.auctionItems.containsKey(auctionID)) {
            // Live records give field 4. Unloaded ones count the history minus the closing entry,
            // so 4 bids plus that entry give "4".
            addNbt.setString("AuctionMaster", ConfigLoad.auctionItems.get(auctionID).get(4));
        } else { // unloaded from cache
            addNbt.setString("AuctionMaster", String.valueOf(ConfigLoad.auctionBidHistory.get(auctionID).size() - 1));
        }

        Meniul.setItem(0, addNbt.getItem());

        // Fills every empty slot from 1 on; slot 0 already holds the tagged pane.
        for (int i = 1; i < 54; i++) // finish GUI
        {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        p.openInventory(Meniul);

        return true;
    }

                     //
    // Confirm Auction dialog //
                     //

    public static boolean openConfirmAuction(Player p, Long cost) {

        // Three-row dialog with confirm at 11 and cancel at 15; the other slots stay empty. cost
        // is formatted into the lore and stored in the tag as plain digits, so it must not be
        // null.
        Meniul = Bukkit.createInventory(null, 27, ConfigLoad.confirm_menu_name);

        ItemStack cloneConfirm = ConfigLoad.confirmAuction.clone();
        ItemMeta meta = cloneConfirm.getItemMeta();
        ArrayList<String> lore = new ArrayList<>();
        for (String line : auctionsCfg.getStringList("auction-confirm-item-lore"))
            lore.add(utils.chat(line).replace("%cost%", Main.beautifulNumber.format(cost)));

        meta.setLore(lore);
        cloneConfirm.setItemMeta(meta);

        // Store auction cost
        NBTItem addNbt = new NBTItem(cloneConfirm);
        addNbt.setString("AuctionMaster", cost.toString());


        Meniul.setItem(11, addNbt.getItem());

        Meniul.setItem(15, ConfigLoad.cancelAuction);

        p.openInventory(Meniul);

        return true;
    }

                           //
    // Create Auction Menu //
                           //

    public static boolean openCreateAuction(Player p) throws IOException, ScriptException {
        // Shows the item chosen for listing at 13, the create button at 29, starting bid at 31,
        // duration at 33 and back at 49. Fees come from the player's stored choices or the
        // defaults.
        ItemStack fundal = ConfigLoad.backgroundItem.clone();

        Meniul = Bukkit.createInventory(null, 54, ConfigLoad.create_menu_name);

        // Starting bid item

        Long starting_bid, starting_bid_fee;
        // Duration in milliseconds, from the player's choice or the default.
        Integer milisecunde;

        // Starting bid item ?


        if (ConfigLoad.createAuctionStartingBid.containsKey(p.getName()))
            starting_bid = ConfigLoad.createAuctionStartingBid.get(p.getName());
        else
            starting_bid = Long.parseLong(ConfigLoad.defaultStartingBid);

        // The configured percent is multiplied by the bid and divided by 100 in long arithmetic: 5
        // percent of 1000 is 50, and of 30 it is 1.
        starting_bid_fee = (Integer.parseInt(ConfigLoad.startingBidFee) * starting_bid) / 100;

        // Starting duration item ?

        if (ConfigLoad.createAuctionDuration.containsKey(p.getName()))
            milisecunde = ConfigLoad.createAuctionDuration.get(p.getName());
        else
            milisecunde = ConfigLoad.defaultDuration;

        // Truncates to whole hours, so 90 minutes gives 1 and 59 minutes gives 0.
        int hoursCount = milisecunde / 3600000; // 1 hours = 3600000 miliseconds


        Integer duration_fee;

        // Under one hour, the flat minuteDurationFee applies instead of the formula.
        if (hoursCount > 0) {

            // Every "x" in durationFormulaFee is replaced by the hour count, and the text is
            // evaluated as JavaScript. Example: "x*10" with 6 hours evaluates "6*10" to 60. The
            // result, whole or not, is truncated to int. The engine comes from
            // getEngineByExtension("js"), which returns null when the runtime has no JavaScript
            // engine.
            duration_fee = ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", Integer.toString(hoursCount)))).intValue();

        } else // less than one hour
            duration_fee = Integer.parseInt(ConfigLoad.minuteDurationFee);


        // Starting Bid Item

        ItemStack startingBidClone = ConfigLoad.startingBidItem.clone();
        ItemMeta meta = startingBidClone.getItemMeta();
        meta.setDisplayName(utils.chat(auctionsCfg.getString("starting-bid-item-name").replace("%starting-bid%",
                Main.beautifulNumber.format(starting_bid)).replace("%starting-fee%", Main.beautifulNumber.format(starting_bid_fee))));
        ArrayList<String> lore = new ArrayList<>();
        for (String line : auctionsCfg.getStringList("starting-bid-item-lore"))
            lore.add(utils.chat(line).replace("%starting-bid%", Main.beautifulNumber.format(starting_bid)).replace("%starting-fee%",
                    Main.beautifulNumber.format(starting_bid_fee)));

        meta.setLore(lore);
        startingBidClone.setItemMeta(meta);


        // Duration Item

        ItemStack durationClone = ConfigLoad.durationItem.clone();
        meta = durationClone.getItemMeta();
        meta.setDisplayName(utils.chat(auctionsCfg.getString("duration-item-name")).replace("%auction-time%", ConfigLoad.fromMiliseconds(milisecunde)).replace("%auction-fee%",
                Main.beautifulNumber.format(duration_fee)));

        lore = new ArrayList<>();
        for (String line : auctionsCfg.getStringList("duration-item-lore"))
            lore.add(utils.chat(line).replace("%auction-time%", ConfigLoad.fromMiliseconds(milisecunde)).replace("%auction-fee%", Main.beautifulNumber.format(duration_fee)));

        meta.setLore(lore);
        durationClone.setItemMeta(meta);


        // With an item stored for the player, a preview and a filled create button are shown.
        // Otherwise placeholders take slots 13 and 29.
        if (ConfigLoad.createAuctionItem.containsKey(p.getName())) {
            // A clone, so the stored item keeps its own name and lore.
            ItemStack previewItem = ConfigLoad.createAuctionItem.get(p.getName()).clone();
            ItemMeta previewMeta = previewItem.getItemMeta();

            List<String> previewLore = new ArrayList<>();

            String itemName;

            if (previewMeta.hasDisplayName()) {
                itemName = previewMeta.getDisplayName();
                previewLore.add(itemName);
                previewLore.add(" ");

            } else {
                // Items without a custom name use the name nms.getName reports.
                itemName = nms.getName(previewItem);
                previewLore.add(itemName);
                previewLore.add(" ");
            }

            // The preview lore starts with the item's real name and a blank line, then its own
            // lore and a blank line, then ConfigLoad.ItemPreviewLore.
            previewMeta.setDisplayName(ConfigLoad.ItemPreviewName);

            if (previewMeta.hasLore()) {
                previewLore.addAll(previewMeta.getLore());
                previewLore.add("");
            }

            previewLore.add(ConfigLoad.ItemPreviewLore);

            previewMeta.setLore(previewLore);

            previewItem.setItemMeta(previewMeta);
            Meniul.setItem(13, previewItem);

            // Create da item / Create da no item

            ItemStack createDaItem = ConfigLoad.createAuctionDa.clone();
            ItemMeta createDaMeta = createDaItem.getItemMeta();
            lore = new ArrayList<>();
            // int plus long gives a long: a duration fee of 60 and a starting fee of 50 give 110.
            long total_fee = duration_fee + starting_bid_fee;
            // The template is the create button's own lore, already colored, so placeholders are
            // replaced without utils.chat; the button must have lore.
            for (String line : createDaMeta.getLore())
                lore.add(line.replace("%item-name%", itemName).
                        replace("%starting-bid%", Main.beautifulNumber.format(starting_bid)).
                        replace("%duration%", ConfigLoad.fromMiliseconds(milisecunde)).
                        replace("%fee%", Main.beautifulNumber.format(total_fee)));

            createDaMeta.setLore(lore);
            createDaItem.setItemMeta(createDaMeta);

            Meniul.setItem(29, createDaItem);

        } else { // No item is set to the GUI yet
            Meniul.setItem(13, ConfigLoad.noItemPreview);
            Meniul.setItem(29, ConfigLoad.createAuctionNu);
        }


        // Duration + Starting bid item

        Meniul.setItem(31, startingBidClone);
        Meniul.setItem(33, durationClone);

        Meniul.setItem(49, ConfigLoad.goBackItem);


        // Fills every slot left empty with background.
        for (int i = 0; i < 54; i++) {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        p.openInventory(Meniul);

        return true;
    }

                    //
    // Duration Selection Menu //
                    //

    public static boolean openDurationMeniu(Player p) throws ScriptException {

        // Four-row menu: presets of 1, 6, 12, 24 and 48 hours at slots 10 to 14, a custom button
        // at 16 and back at 31. The current choice, stored or default, glows through a hidden
        // enchantment.
        ItemStack fundal = ConfigLoad.backgroundItem.clone();
        Meniul = Bukkit.createInventory(null, 36, ConfigLoad.duration_menu_name);

        // Our current time - get selected one

        Integer milisecunde;

        // Set when a preset matches the current duration; if none matches, the custom button glows
        // instead.
        boolean presetSelected = false;

        if (ConfigLoad.createAuctionDuration.containsKey(p.getName())) // is selected ?
            milisecunde = ConfigLoad.createAuctionDuration.get(p.getName());
        else
            milisecunde = ConfigLoad.defaultDuration;

        // The player's maximum in hours; -1 means no limit.
        int oreMax = ConfigLoad.getMaximumDuration(p);

        // Check version

        if (!Bukkit.getVersion().contains("1.8") && !Bukkit.getVersion().contains("1.9") &&
                !Bukkit.getVersion().contains("1.10") && !Bukkit.getVersion().contains("1.11") && !Bukkit.getVersion().contains("1.12")) {
            // 1 hours = 3600000 miliseconds
            ItemStack item = new ItemStack(IDLibrary.getMaterial("159:14"), 1); // Red stained clay

            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(utils.chat("&a1 ".concat(ConfigLoad.hour)));
            List<String> lore = new ArrayList<>();
            // The fee is the duration formula evaluated for 1 hour, the same engine call the
            // create menu uses.
            lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "1"))).intValue())));

            lore.add("");
            lore.add(ConfigLoad.durationItemLore);
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

            // Unboxes milisecunde and compares it to 1 hour in milliseconds; only an exact match
            // marks a preset.
            if (milisecunde == 3600000) {
                // The enchantment only adds the glow, and HIDE_ENCHANTS keeps it out of the
                // tooltip.
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                presetSelected = true;
            }

            item.setItemMeta(meta);
            // Each longer preset is replaced by the background item when use-duration-limit is on
            // and the player's maximum is below it and not -1. The 1-hour preset is always
            // offered.
            Meniul.setItem(10, item);
            // 6 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 6 && oreMax != -1) {
                // can't
                Meniul.setItem(11, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(IDLibrary.getMaterial("159:6"), 1); // Pink stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a6 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "6"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                // 21600000 ms is 6 hours.
                if (milisecunde == 21600000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);

                Meniul.setItem(11, item);
            }

            // 12 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 12 && oreMax != -1) {
                // can't
                Meniul.setItem(12, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(IDLibrary.getMaterial("159:1"), 1); // Orange stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a12 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "12"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                // 43200000 ms is 12 hours.
                if (milisecunde == 43200000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(12, item);
            }


            // 24 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 24 && oreMax != -1) {
                // can't
                Meniul.setItem(13, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(IDLibrary.getMaterial("159:4"), 1); // Yellow stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a24 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "24"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                // 86400000 ms is 24 hours.
                if (milisecunde == 86400000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(13, item);
            }

            // 48 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 48 && oreMax != -1) {
                // can't
                Meniul.setItem(14, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(IDLibrary.getMaterial("159:0"), 1); // White stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a2 ".concat(ConfigLoad.days)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "48"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                // 172800000 ms is 48 hours, which is labelled as 2 days.
                if (milisecunde == 172800000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(14, item);
            }

        } else {
            // 1 hours = 3600000 miliseconds
            ItemStack item = new ItemStack(Material.getMaterial("STAINED_CLAY"), 1, (short) 14); // Red stained clay

            // Legacy servers build the same five buttons using data-value colors. Slots, names,
            // fees and selection checks match the branch above, so a change there needs the same
            // change here.
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(utils.chat("&a1 ".concat(ConfigLoad.hour)));
            List<String> lore = new ArrayList<>();
            lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "1"))).intValue())));

            lore.add("");
            lore.add(ConfigLoad.durationItemLore);
            meta.setLore(lore);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

            if (milisecunde == 3600000) {
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                presetSelected = true;
            }

            item.setItemMeta(meta);
            Meniul.setItem(10, item);
            // 6 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 6 && oreMax != -1) {
                // can't
                Meniul.setItem(11, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(Material.getMaterial("STAINED_CLAY"), 1, (short) 6); // Pink stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a6 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "6"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                if (milisecunde == 21600000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);

                Meniul.setItem(11, item);
            }

            // 12 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 12 && oreMax != -1) {
                // can't
                Meniul.setItem(12, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(Material.getMaterial("STAINED_CLAY"), 1, (short) 1); // Orange stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a12 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "12"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                if (milisecunde == 43200000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(12, item);
            }


            // 24 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 24 && oreMax != -1) {
                // can't
                Meniul.setItem(13, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(Material.getMaterial("STAINED_CLAY"), 1, (short) 4); // Yellow stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a24 ".concat(ConfigLoad.hours)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "24"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                if (milisecunde == 86400000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(13, item);
            }

            // 48 hours

            if (plugin.getConfig().getBoolean("use-duration-limit") && oreMax < 48 && oreMax != -1) {
                // can't
                Meniul.setItem(14, ConfigLoad.backgroundItem);
            } else {
                // can
                item = new ItemStack(Material.getMaterial("STAINED_CLAY"), 1, (short) 0); // White stained clay

                meta = item.getItemMeta();
                meta.setDisplayName(utils.chat("&a2 ".concat(ConfigLoad.days)));
                lore = new ArrayList<>();
                lore.add(utils.chat("&7".concat(ConfigLoad.extraFeeMessage).concat("&6" + ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", "48"))).intValue())));

                lore.add("");
                lore.add(ConfigLoad.durationItemLore);
                meta.setLore(lore);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                if (milisecunde == 172800000) {
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    presetSelected = true;
                }

                item.setItemMeta(meta);
                Meniul.setItem(14, item);
            }

        }

        // Custom duration

        ItemStack item = ConfigLoad.customTime.clone();

        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ConfigLoad.durationItemSelectorName);

        ArrayList<String> lore = new ArrayList<>();

        for (String line : auctionsCfg.getStringList("duration-select-item-lore")) {
            lore.add(utils.chat(line));
        }

        meta.setLore(lore);

        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        // The custom button glows when no preset matched, including a stored preset hidden by the
        // limit. For example, a 24-hour choice under a 12-hour limit lights it.
        if (!presetSelected)
            meta.addEnchant(Enchantment.DURABILITY, 1, true);


        item.setItemMeta(meta);
        Meniul.setItem(16, item);


        Meniul.setItem(31, ConfigLoad.goBackItem);

        // Finish

        for (int i = 0; i < 36; i++) // finish
        {
            // Fills the remaining slots with background.
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        p.openInventory(Meniul);


        return true;

    }

                 //
    // Starting Menu //
                 //

    public static boolean openMeniuPrincipal(Player p) {

        // Main menu with 36 slots: browse at 11, bids at 13, manage at 15, close at 31 and
        // delivery at 32.
        ItemStack fundal;
        try {
            // Any exception from this read, such as a null ConfigLoad.backgroundItem, is treated
            // as configuration not yet loaded.
            fundal = ConfigLoad.backgroundItem.clone();
        } catch (Exception e) // some configuration files are not loaded yet and the user can't open the GUI as it's empty
        {
            // Rebuilds category and config state, retries two ticks later and returns false for
            // now. A retry that fails again schedules one more in the same way.
            new CategoryManager(plugin);
            new ConfigLoad(plugin); // reload configuration

            Bukkit.getScheduler().runTaskLater(plugin, () -> openMeniuPrincipal(p), 2);
            return false;
        }

        Meniul = Bukkit.createInventory(null, 36, ConfigLoad.starting_menu_name);

        //Browsing

        ItemMeta meta = ConfigLoad.browsingItem.getItemMeta();
        // Name and lore are set on the shared ConfigLoad.browsingItem itself, which is then placed
        // directly at slot 11.
        meta.setDisplayName(utils.chat(plugin.getConfig().getString("browsing-menu-item-name")));
        ArrayList<String> lore = new ArrayList<>();
        for (String line : plugin.getConfig().getStringList("browsing-menu-item-lore")) {
            lore.add(utils.chat(line));
        }
        meta.setLore(lore);
        ConfigLoad.browsingItem.setItemMeta(meta);

        // Delivery

        ItemStack delivery = new ItemStack(Material.CHEST, 1);
        meta = delivery.getItemMeta();
        meta.setDisplayName(utils.chat(plugin.getConfig().getString("delivery-menu-item-name")));

        lore = new ArrayList<>();
        for (String line : plugin.getConfig().getStringList("delivery-menu-item-lore")) {
            lore.add(utils.chat(line));
        }

        // A pending delivery adds a notice line under the configured lore.
        if (Delivery.getDelivery(p.getName()) != null) {
            lore.add(" ");
            lore.add(utils.chat(plugin.getConfig().getString("delivery-have-message")));
        }

        meta.setLore(lore);
        delivery.setItemMeta(meta);
        Meniul.setItem(32, delivery);

        int top_bid = 0;
        int total_bids = 0;

        // My Bids

        if (ConfigLoad.ownBids.containsKey(p.getName())) {
            // See if you're the top bid

            for (int auctionID : ConfigLoad.ownBids.get(p.getName())) {
                // Finished auctions carry the closing history entry, so their top bid is at size -
                // 2; live ones have it at size - 1. Each auction where the player holds the top
                // bid counts once, and every id in ownBids needs a history.
                if (!ConfigLoad.auctionItems.containsKey(auctionID)) // if auction is finished
                {
                    if (ConfigLoad.auctionBidHistory.get(auctionID).get(ConfigLoad.auctionBidHistory.get(auctionID).size() - 2).endsWith(" " + p.getName()))
                        top_bid++;
                    // if you win and didn't collect it , it shuold be visible
                } else
                    if (ConfigLoad.auctionBidHistory.get(auctionID).get(ConfigLoad.auctionBidHistory.get(auctionID).size() - 1).endsWith(" " + p.getName()))
                        top_bid++;
            }

            // View Bids 

            total_bids = ConfigLoad.ownBids.get(p.getName()).size();

            // total_bids counts every id in the bids list, ended auctions included.
            lore = new ArrayList<>();
            for (String line : plugin.getConfig().getStringList("view-bids-menu-item-lore.with-bids"))
                lore.add(utils.chat(line).replace("%total-bids%", String.valueOf(total_bids)).
                        replace("%total-top-bid%", String.valueOf(top_bid)));

        } else {
            lore = new ArrayList<>();
            for (String line : plugin.getConfig().getStringList("view-bids-menu-item-lore.without-bids"))
                lore.add(utils.chat(line));
        }

        // The shared item's meta is read and changed, but it is applied only to the clone made
        // next.
        meta = ConfigLoad.viewBidsItem.getItemMeta();
        meta.setDisplayName(utils.chat(plugin.getConfig().getString("view-bids-menu-item-name")).replace("%total-bids%",
                String.valueOf(total_bids)).replace("%total-top-bid%", String.valueOf(top_bid)));
        meta.setLore(lore);

        ItemStack viewBidsClone = ConfigLoad.viewBidsItem.clone();
        viewBidsClone.setItemMeta(meta);

        // Manage Auctions

        ItemStack manageAuctionClone = ConfigLoad.manageAuctionItem.clone();
        meta = ConfigLoad.manageAuctionItem.getItemMeta();
        meta.setDisplayName(utils.chat(auctionsCfg.getString("manage-menu-item-name")));
        lore = new ArrayList<>();

        // Keyed by the lowercased name. Counts every listed auction, sums their bids, and sums
        // prices only where bids exist. Prices 100 with 0 bids and 250 with 3 bids give 3 bids and
        // 250 coins. Every id needs a live record.
        if (ConfigLoad.ownAuctions.containsKey(p.getName().toLowerCase())) // Did player ever created any auctions ?
        {
            int auctions = ConfigLoad.ownAuctions.get(p.getName().toLowerCase()).size();
            long coins = 0;
            int bids = 0;
            for (int k : ConfigLoad.ownAuctions.get(p.getName().toLowerCase())) {
                ArrayList<String> auction = ConfigLoad.auctionItems.get(k);

                if (Integer.parseInt(auction.get(4)) > 0) // have bids
                    coins = coins + Long.parseLong(auction.get(0));
                bids = bids + Integer.parseInt(auction.get(4));
            }

            for (String line : auctionsCfg.getStringList("manage-menu-item-lore.manage-with-own-auctions"))
                lore.add(utils.chat(line).replace("%auctions%", String.valueOf(auctions)).
                        replace("%bids%", String.valueOf(bids)).replace("%coins%", Main.beautifulNumber.format(coins)));

        } else
            for (String line : auctionsCfg.getStringList("manage-menu-item-lore.manage-no-own-auctions"))
                lore.add(utils.chat(line));

        meta.setLore(lore);
        manageAuctionClone.setItemMeta(meta);


        // Browse, bids and manage sit in the middle row; close and delivery sit in the bottom row.
        Meniul.setItem(11, ConfigLoad.browsingItem);
        Meniul.setItem(13, viewBidsClone);
        Meniul.setItem(15, manageAuctionClone);
        Meniul.setItem(31, ConfigLoad.closeMenuItem);

        // Fills every empty slot with the background clone.
        for (int i = 0; i < 36; i++) // finish
        {
            if (Meniul.getItem(i) == null)
                Meniul.setItem(i, fundal);
        }

        p.openInventory(Meniul);

        return true;
    }
}
