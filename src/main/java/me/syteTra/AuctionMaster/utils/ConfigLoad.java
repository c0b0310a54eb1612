/*
 * Reads config.yml and the auctions_manager.yml, bids_related.yml and sounds.yml files in the
 * plugin folder once, in the constructor. Colour codes are converted with utils.chat and menu
 * items are built with loadItem, and the results go into static fields that other classes read
 * directly. The constructor then empties the CategoryManager sort lists and calls
 * Database.loadFromFile, so saved auctions are restored only after the texts and items are in
 * place. The static helpers format durations, find the longest allowed auction length and play
 * configured sounds. They read plugin and soundsCfg, so they work only after a ConfigLoad has been
 * constructed.
 */
package me.syteTra.AuctionMaster.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.IDLibrary.IDLibrary;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Loads the menu titles, items, texts and settings from config.yml, auctions_manager.yml,
 * bids_related.yml and sounds.yml into static fields, then loads the saved auctions. It also holds
 * the shared auction state that every menu and listener reads.
 */
public class ConfigLoad {

    /**
     * Set by the constructor; getMaximumDuration reads the live config.yml through it on every
     * call.
     */
    private static Main plugin;

    /**
     * Kept as a field, unlike the other two extra files, which are locals of the constructor,
     * because playSound looks up sound names on every call after loading.
     */
    private static FileConfiguration soundsCfg;

    // Auction state (see Database for how it is saved)

    public static HashMap<Integer, ArrayList<String>> auctionItems = new HashMap<>();
    public static HashMap<Integer, ArrayList<String>> auctionBidHistory = new HashMap<>();
    public static HashMap<String, ArrayList<Integer>> ownAuctions = new HashMap<>();
    public static HashMap<String, ArrayList<Integer>> ownBids = new HashMap<>();
    public static HashMap<String, ItemStack> createAuctionItem = new HashMap<>();
    public static HashMap<String, Long> createAuctionStartingBid = new HashMap<>();
    public static HashMap<String, Integer> createAuctionDuration = new HashMap<>();
    public static HashMap<Player, Integer> editingSign = new HashMap<>();
    public static HashMap<Player, Integer> editingAuctionID = new HashMap<>();
    public static HashMap<Player, Inventory> temporaryInventory = new HashMap<>();
    public static HashMap<Player, ArrayList<String>> temporaryBidData = new HashMap<>();
    public static int ID = 0;
    public static boolean isReloading = false;

    // Menu titles

    public static String starting_menu_name, browsing_menu_name, view_bids_menu_name, create_menu_name,
            duration_menu_name, confirm_menu_name, own_auction_menu_name;

    // Items

    public static ItemStack backgroundItem, goBackItem, closeMenuItem, browsingItem, viewBidsItem, manageAuctionItem,
            sort, searchItem, nextPage, bidHistoryItem, submitItem, editBidItem, cannotAfford, collectAuction,
            collectAll, confirmAuction, cancelAuction, startingBidItem, durationItem, customTime, createAuctionDa,
            createAuctionNu, noItemPreview;

    // Texts, already coloured

    public static String loadingString, noAuctionsMess, ownAuctionMess, notEnoughMoney, bidEditDeny,
            startingBidSignDeny, durationSignDeny, ItemPreviewName, ItemPreviewLore, extraFeeMessage,
            durationItemLore, durationItemSelectorName, second, seconds, minute, minutes, hour, hours, day, days;

    // Settings

    public static String defaultStartingBid, startingBidFee, durationFormulaFee, minuteDurationFee;
    /**
     * Held in milliseconds: the constructor multiplies the configured hours by 3600000.
     */
    public static Integer defaultDuration;

    /**
     * Each construction reads the files anew and overwrites every static field, so running it
     * again acts as a reload. plugin is stored first because the static helpers depend on it.
     */
    public ConfigLoad(Main plugin) {
        ConfigLoad.plugin = plugin;
        FileConfiguration config = plugin.getConfig();
        // A missing file loads as an empty configuration instead of failing, so getString on it
        // returns null.
        FileConfiguration auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
        FileConfiguration bidsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "bids_related.yml"));
        soundsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "sounds.yml"));

        // Titles and texts go through utils.chat, while the time words further down are stored as
        // written, because fromMiliseconds joins them after a number.
        starting_menu_name = utils.chat(config.getString("starting-menu-name"));
        browsing_menu_name = utils.chat(config.getString("browsing-menu-name"));
        view_bids_menu_name = utils.chat(config.getString("view-bids-menu-name"));
        create_menu_name = utils.chat(auctionsCfg.getString("create-menu-name"));
        duration_menu_name = utils.chat(auctionsCfg.getString("duration-menu-name"));
        confirm_menu_name = utils.chat(auctionsCfg.getString("confirm-menu-name"));
        own_auction_menu_name = utils.chat(auctionsCfg.getString("own-auction-menu-name"));

        // Each item comes from the file its menu belongs to, and every path here needs a .material
        // entry, since loadItem calls startsWith on that value.
        backgroundItem = loadItem(config, "background-item");
        goBackItem = loadItem(config, "go-back-item");
        closeMenuItem = loadItem(config, "close-menu-item");
        browsingItem = loadItem(config, "browsing-menu-item");
        viewBidsItem = loadItem(config, "view-bids-menu-item");
        sort = loadItem(config, "sort-item");
        searchItem = loadItem(config, "search-item");
        nextPage = loadItem(config, "next-page-item");
        manageAuctionItem = loadItem(auctionsCfg, "manage-menu-item");
        startingBidItem = loadItem(auctionsCfg, "starting-bid-item");
        durationItem = loadItem(auctionsCfg, "duration-item");
        customTime = loadItem(auctionsCfg, "duration-select-item");
        createAuctionDa = loadItem(auctionsCfg, "create-auction-item");
        createAuctionNu = loadItem(auctionsCfg, "create-auction-no-item");
        noItemPreview = loadItem(auctionsCfg, "no-item-preview");
        confirmAuction = loadItem(auctionsCfg, "confirm-auction-item");
        cancelAuction = loadItem(auctionsCfg, "cancel-auction-item");
        collectAll = loadItem(auctionsCfg, "collect-all-item");
        bidHistoryItem = loadItem(bidsCfg, "bid-history-item");
        submitItem = loadItem(bidsCfg, "submit-bid-item");
        editBidItem = loadItem(bidsCfg, "edit-bid-item");
        cannotAfford = loadItem(bidsCfg, "cannot-afford-item");
        collectAuction = loadItem(bidsCfg, "collect-bid-item");

        loadingString = utils.chat(config.getString("loading-string"));
        noAuctionsMess = utils.chat(config.getString("no-auctions-message"));
        second = config.getString("time-words.second");
        seconds = config.getString("time-words.seconds");
        minute = config.getString("time-words.minute");
        minutes = config.getString("time-words.minutes");
        hour = config.getString("time-words.hour");
        hours = config.getString("time-words.hours");
        day = config.getString("time-words.day");
        days = config.getString("time-words.days");
        ownAuctionMess = utils.chat(bidsCfg.getString("own-auction-message"));
        bidEditDeny = utils.chat(bidsCfg.getString("bid-edit-deny"));
        notEnoughMoney = utils.chat(auctionsCfg.getString("not-enough-money"));
        startingBidSignDeny = utils.chat(auctionsCfg.getString("starting-bid-sign-deny"));
        durationSignDeny = utils.chat(auctionsCfg.getString("duration-sign-deny"));
        ItemPreviewName = utils.chat(auctionsCfg.getString("item-preview-name"));
        ItemPreviewLore = utils.chat(auctionsCfg.getString("item-preview-lore"));
        extraFeeMessage = utils.chat(auctionsCfg.getString("extra-fee-message"));
        durationItemLore = utils.chat(auctionsCfg.getString("duration-item-selected-lore"));
        durationItemSelectorName = utils.chat(auctionsCfg.getString("duration-select-item-name"));

        defaultStartingBid = auctionsCfg.getString("default-starting-bid");
        startingBidFee = auctionsCfg.getString("starting-bid-fee");
        durationFormulaFee = auctionsCfg.getString("duration-formula-fee");
        minuteDurationFee = auctionsCfg.getString("minute-duration-fee");
        // Hours to milliseconds, e.g. 2 becomes 2 * 3600000 = 7200000.
        defaultDuration = auctionsCfg.getInt("default-duration") * 3600000;

        // The saved auctions are added to the category lists, so lists left from an earlier load
        // are emptied first.
        for (List<Integer> list : Arrays.asList(CategoryManager.weaponsByMoney, CategoryManager.weaponsByTime, CategoryManager.weaponsByBids,
                CategoryManager.armorByMoney, CategoryManager.armorByTime, CategoryManager.armorByBids,
                CategoryManager.toolsByMoney, CategoryManager.toolsByTime, CategoryManager.toolsByBids,
                CategoryManager.consumablesByMoney, CategoryManager.consumablesByTime, CategoryManager.consumablesByBids,
                CategoryManager.blocksByMoney, CategoryManager.blocksByTime, CategoryManager.blocksByBids,
                CategoryManager.othersByMoney, CategoryManager.othersByTime, CategoryManager.othersByBids))
            list.clear();
        // A failed load is only logged, and the constructor still finishes, so the menus, texts
        // and settings read above stay set.
        try {
            Database.loadFromFile(plugin);
        } catch (IOException e) {
            plugin.getLogger().info("Could not load the saved auctions.");
            e.printStackTrace();
        }
    }

    /**
     * Builds a menu item from "<path>.material" (a legacy id with optional ":data", or
     * "skull:<value>"), with "<path>.name" and "<path>.lore" when given.
     */
    private static ItemStack loadItem(FileConfiguration cfg, String path) {
        // The .material value decides which of the three ways below builds the base item.
        String material = cfg.getString(path + ".material");
        // Servers whose version string contains 1.8 to 1.12 get numeric ids and the legacy skull
        // helper; all others get IDLibrary names and utils.getSkull.
        boolean legacy = Bukkit.getVersion().contains("1.8") || Bukkit.getVersion().contains("1.9") || Bukkit.getVersion().contains("1.10") || Bukkit.getVersion().contains("1.11") || Bukkit.getVersion().contains("1.12");
        ItemStack item;
        // skull: and head: are handled the same way, and only the part between the first and
        // second colon is passed on as the skull value.
        if (material.startsWith("skull:") || material.startsWith("head:")) {
            if (legacy)
                item = utils.getLegacySkull(material.split(":")[1]);
            else
                item = utils.getSkull(material.split(":")[1]);
        } else if (legacy) {
            // A legacy value is "<id>" or "<id>:<data>", e.g. "17" gives id 17 with damage 0 and
            // "17:2" gives damage 2; the id becomes a name through utils.getMaterialName.
            String[] id = material.split(":");
            item = new ItemStack(Material.getMaterial(utils.getMaterialName(Integer.parseInt(id[0]))), 1, id.length == 1 ? 0 : Short.parseShort(id[1]));
        } else {
            // Newer servers pass the whole material string to IDLibrary, with no damage value.
            item = new ItemStack(IDLibrary.getMaterial(material), 1);
        }
        // Name and lore are set only when the config has them, so without them the item keeps its
        // material's default name and no lore.
        ItemMeta meta = item.getItemMeta();
        if (cfg.getString(path + ".name") != null)
            meta.setDisplayName(utils.chat(cfg.getString(path + ".name")));
        // Each lore line is coloured on its own; a present but empty list sets an empty lore.
        if (cfg.contains(path + ".lore")) {
            ArrayList<String> lore = new ArrayList<>();
            for (String line : cfg.getStringList(path + ".lore"))
                lore.add(utils.chat(line));
            meta.setLore(lore);
        }
        // The meta must be set back on the item, because Bukkit's getItemMeta hands out a copy.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * A duration in words with the configured words: whole days when it is a multiple of a day
     * above one day, else hours, minutes or seconds (e.g. "2 days", "6 hours", "30 minutes").
     */
    public static String fromMiliseconds(int miliseconds) {
        // Integer division drops partial units: 90000 ms is 90 s, which gives 1 minute, so the
        // result is "1 minute" with the singular word.
        int totalSeconds = miliseconds / 1000;
        if (totalSeconds < 60)
            return totalSeconds + " " + (totalSeconds == 1 ? second : seconds);
        int totalMinutes = totalSeconds / 60;
        if (totalMinutes < 60)
            return totalMinutes + " " + (totalMinutes == 1 ? minute : minutes);
        int totalHours = totalMinutes / 60;
        // Days are used only above one whole day: 172800000 ms is 48 hours, 48 > 24 and 48 % 24 ==
        // 0, so the result is "2 days". Exactly 24 hours stays "24 hours" and 36 hours stays "36
        // hours".
        if (totalHours > 24 && totalHours % 24 == 0)
            return totalHours / 24 + " " + days;
        return totalHours + " " + (totalHours == 1 ? hour : hours);
    }

    /**
     * The time left of an auction for its lore, in days, hours, minutes and seconds with the
     * leading zero parts left out (e.g. "5h 59m 58s"); "0s" once it has ended.
     */
    public static String fromMilisecondsAuction(long miliseconds) {
        // Negative time left, e.g. an auction past its end, is clamped to 0 and gives "0s".
        long totalSeconds = Math.max(0, miliseconds / 1000);
        // e.g. 21598000 ms is 21598 s: d 0, h 5, m 59, s 58, so the result is "5h 59m 58s". Zero
        // parts after the first shown part are still printed, as in "1d 0h 3m 0s".
        long d = totalSeconds / 86400, h = totalSeconds / 3600 % 24, m = totalSeconds / 60 % 60, s = totalSeconds % 60;
        if (d > 0)
            return d + "d " + h + "h " + m + "m " + s + "s";
        if (h > 0)
            return h + "h " + m + "m " + s + "s";
        if (m > 0)
            return m + "m " + s + "s";
        return s + "s";
    }

    /**
     * The longest duration in hours that the player may choose: -1 when a held permission from
     * duration-limits allows any length, else the highest held limit, else duration-limit-default.
     */
    public static int getMaximumDuration(Player p) {
        int maximum = 0;
        boolean held = false;
        // Each entry is "<permission> <hours>", split on runs of spaces after trimming, so extra
        // spacing between the two parts is allowed.
        for (String entry : plugin.getConfig().getStringList("duration-limits")) {
            String[] parts = entry.trim().split(" +");
            if (!p.hasPermission(parts[0]))
                continue;
            int limit = Integer.parseInt(parts[1]);
            // -1 returns at once, so it wins over any larger limit already collected from another
            // entry.
            if (limit == -1)
                return -1;
            // The first matching limit starts the maximum even when it is low, e.g. 0; with
            // entries of 12 and 48 both held, the result is 48.
            maximum = held ? Math.max(maximum, limit) : limit;
            held = true;
        }
        // The default applies only when the player holds none of the listed permissions.
        return held ? maximum : plugin.getConfig().getInt("duration-limit-default");
    }

    /**
     * Plays the sound sounds.yml names for the key at the player. "none", a missing key or a sound
     * this server does not know plays nothing.
     */
    public static void playSound(Player p, String key) {
        // A missing key and "none" in any letter case both return before any lookup.
        String name = soundsCfg.getString(key);
        if (name == null || name.equalsIgnoreCase("none"))
            return;
        try {
            // Sound.valueOf needs the exact name of a Sound constant on this server, so an unknown
            // name throws and the catch below plays nothing. Player.playSound is heard only by
            // that player, at volume and pitch 1.
            p.playSound(p.getLocation(), Sound.valueOf(name), 1f, 1f);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
