/*
 * Dispatches clicks in every plugin menu to a handler chosen by the view's title, cancelling each
 * click first. Menus pass state to the next click through NBT tags. The browse menu keeps its
 * category in slot 1 and its search in slot 35, a bids menu keeps its go-back target in slot 49,
 * and an auction item's tag is "id startingBid duration seller". Shared state lives in ConfigLoad
 * maps: pending creation settings by player name, auction records by ID, bid histories, and the
 * own-auction and own-bid ID lists. Record fields are 0 price, 1 end time in epoch milliseconds
 * (later a "0"/"1" sold mark), 2 seller display name, 3 Base64 item, 4 bid count and 5 top bidder.
 * collect shrinks those lists until an auction and its history can be dropped, and a task
 * refreshes the time left each second.
 */
package me.syteTra.AuctionMaster.meniu;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;
import me.syteTra.AuctionMaster.utils.Database;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.NMS.nms;
import me.syteTra.AuctionMaster.utils.SignGUI.SignGUI;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles the clicks of every menu Meniu builds, which it tells apart by title, and cancels them
 * all so nothing can be taken out. Buttons carry their data in the "AuctionMaster" NBT string.
 * A repeating task writes the time left into the lore of the running auctions a player sees.
 */
public class MeniuEvents implements Listener {

    /**
     * Player name to browse order: 1 lowest price, 2 highest price, 3 ending soon, 4 most bids.
     */
    public static HashMap<String, Integer> sortingType = new HashMap<>();

    protected static Main plugin;

    private static FileConfiguration bidsCfg;

    private static FileConfiguration auctionsCfg;

    /**
     * Evaluates the configured duration fee formula once the hour count has replaced x.
     */
    private static ScriptEngine engine = new ScriptEngineManager().getEngineByExtension("js");

    public MeniuEvents(Main plugin) {
        MeniuEvents.plugin = plugin;
        bidsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "bids_related.yml"));
        auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
        // Players already online when this is constructed get the default order 4, since no join
        // event fires for them.
        for (Player p : Bukkit.getOnlinePlayers())
            sortingType.putIfAbsent(p.getName(), 4);
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // Starts after 20 ticks and repeats every 20 ticks, which is one second at the normal tick
        // rate.
        Bukkit.getScheduler().runTaskTimer(plugin, this::updateTimeLeft, 20L, 20L);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // putIfAbsent keeps a player's chosen order across rejoins.
        sortingType.putIfAbsent(e.getPlayer().getName(), 4);
    }

    /**
     * Another player's auctions: its title starts with hidden colour codes.
     */
    protected boolean isPlayerAuctionsMenu(String title) {
        return title.startsWith(utils.chat("&1&3&l&5&r"));
    }

    private boolean isAuctionMenu(String title) {
        // These are the menus that show auction items, and updateTimeLeft refreshes only these and
        // the staff's Manage Auction menu.
        return title.equals(ConfigLoad.browsing_menu_name) || title.equals(ConfigLoad.own_auction_menu_name)
                || title.equals(ConfigLoad.view_bids_menu_name) || title.equals(utils.chat(bidsCfg.getString("bids-menu-name")))
                || isPlayerAuctionsMenu(title);
    }

    private boolean isPluginMenu(String title) {
        return isAuctionMenu(title) || title.equals(ConfigLoad.starting_menu_name) || title.equals(ConfigLoad.create_menu_name)
                || title.equals(ConfigLoad.duration_menu_name) || title.equals(ConfigLoad.confirm_menu_name);
    }

    private static String tag(ItemStack item) {
        // A null item yields "", so callers can split or compare the result without a null check.
        return item == null ? "" : new NBTItem(item).getString("AuctionMaster");
    }

    /**
     * The auction ID of an auction item (its tag starts with the ID), or null for any other item.
     */
    private static Integer auctionID(ItemStack item) {
        // For example, "17 500 3600000 Steve" gives 17, while a page button tagged "2 45" has only
        // two parts and gives null.
        String[] parts = tag(item).split(" ");
        if (parts.length < 4 || !parts[0].matches("\\d+"))
            return null;
        return Integer.parseInt(parts[0]);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String title = e.getView().getTitle();
        if (!isPluginMenu(title))
            return;
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        ItemStack clicked = e.getCurrentItem();
        if (clicked == null)
            return;
        int slot = e.getRawSlot();
        // The create menu is checked before the top-inventory bound because it takes items from
        // the player's inventory (raw slot 54 and up). Every other menu ignores clicks outside its
        // top inventory. The player-auctions branch builds its go-back tag from slot 0's tag, the
        // owner's name, and any title left over is the bids menu.
        try {
            if (title.equals(ConfigLoad.create_menu_name))
                createMenu(p, slot, e.getSlot(), clicked);
            else if (slot >= e.getView().getTopInventory().getSize())
                return;
            else if (title.equals(ConfigLoad.starting_menu_name))
                mainMenu(p, slot);
            else if (title.equals(ConfigLoad.browsing_menu_name))
                browseMenu(p, slot, clicked, e.getInventory(), e.isShiftClick());
            else if (title.equals(ConfigLoad.duration_menu_name))
                durationMenu(p, slot, clicked, e.isRightClick());
            else if (title.equals(ConfigLoad.confirm_menu_name))
                confirmMenu(p, slot, clicked);
            else if (title.equals(ConfigLoad.own_auction_menu_name))
                listMenu(p, clicked, "1");
            else if (title.equals(ConfigLoad.view_bids_menu_name))
                listMenu(p, clicked, "2");
            else if (isPlayerAuctionsMenu(title))
                listMenu(p, clicked, "3 " + tag(e.getInventory().getItem(0)));
            else
                bidsMenu(p, slot, clicked, e.getInventory());
        } catch (IOException | ScriptException ex) {
            // The click is already cancelled, so an error only leaves the menu as it was.
            ex.printStackTrace();
        }
    }

    private void mainMenu(Player p, int slot) throws IOException, ScriptException {
        if (slot == 11) {
            Meniu.openBrowseAuction(p, "weapons", null);
        } else if (slot == 13 && ConfigLoad.ownBids.containsKey(p.getName())) {
            Meniu.openViewBids(p);
        } else if (slot == 15) {
            // A player with auctions lands in the manage list, which offers creation through its
            // manage-auction item.
            if (ConfigLoad.ownAuctions.containsKey(p.getName().toLowerCase()))
                Meniu.openManageAuctions(p);
            else
                Meniu.openCreateAuction(p);
        } else if (slot == 31) {
            p.closeInventory();
        } else if (slot == 32) {
            Meniu.openDeliveryMenu(p, false);
        }
    }

    private void browseMenu(Player p, int slot, ItemStack clicked, Inventory menu, boolean shift) throws IOException {
        // Category and search are read back from the menu itself. A missing or empty search tag
        // means no search.
        String category = tag(menu.getItem(1));
        String search = menu.getItem(35) == null || tag(menu.getItem(35)).isEmpty() ? null : tag(menu.getItem(35));
        List<String> categories = Arrays.asList("weapons", "armor", "tools", "consumables", "blocks", "others");
        Integer auctionID = auctionID(clicked);
        // The left column picks a category by row: slot 0 gives weapons, and slot 27 gives index
        // 3, consumables.
        if (slot % 9 == 0) {
            Meniu.openBrowseAuction(p, categories.get(slot / 9), search);
        } else if (slot == 48) {
            SignGUI.openSign(p, 4, null);
        } else if (slot == 49) {
            Meniu.openMeniuPrincipal(p);
        } else if (slot == 52) {
            // Cycles 1, 2, 3, 4 and back, e.g. 4 % 4 + 1 = 1, starting from the entry set on join
            // or at construction.
            sortingType.put(p.getName(), sortingType.get(p.getName()) % 4 + 1);
            Meniu.openBrowseAuction(p, category, search);
        } else if (slot == 53 && tag(clicked).matches("\\d+ \\d+")) {
            String[] next = tag(clicked).split(" ");
            Meniu.openBrowseAuction(p, category, search, Integer.parseInt(next[0]), Integer.parseInt(next[1]));
        } else if (auctionID != null) {
            // Shift-click by staff opens the time editor. The permission is checked here without a
            // message, so others just get the bids menu.
            if (shift && p.hasPermission(AdminMeniu.adminCfg.getString("admin-permission")))
                AdminMeniu.openAdminManageNotEnded(p, clicked);
            else
                Meniu.openBidsMenu(p, clicked, auctionID, null, category);
        }
    }

    /**
     * The fee the create menu shows: the starting-bid fee plus the duration fee.
     */
    private static long createFee(Player p) throws ScriptException {
        // Example: a starting bid of 1000, startingBidFee "5" and 6 hours with formula "x*10" give
        // 5 * 1000 / 100 + 60 = 110.
        long startingBid = ConfigLoad.createAuctionStartingBid.getOrDefault(p.getName(), Long.parseLong(ConfigLoad.defaultStartingBid));
        // Durations under one hour give 0 hours and use minuteDurationFee instead of the formula.
        int hoursCount = ConfigLoad.createAuctionDuration.getOrDefault(p.getName(), ConfigLoad.defaultDuration) / 3600000;
        // Every x in the formula text is replaced, and the result is cut to an int.
        long durationFee = hoursCount > 0 ? ((Number) engine.eval(ConfigLoad.durationFormulaFee.replace("x", Integer.toString(hoursCount)))).intValue()
                : Integer.parseInt(ConfigLoad.minuteDurationFee);
        // Multiplying before dividing keeps the percentage exact until the final integer division;
        // for example, 5 percent of 150 gives 750 / 100 = 7.
        return Integer.parseInt(ConfigLoad.startingBidFee) * startingBid / 100 + durationFee;
    }

    private void createMenu(Player p, int rawSlot, int slot, ItemStack clicked) throws IOException, ScriptException {
        if (rawSlot >= 54) {
            // An item from the player's own inventory becomes the pending item, one at a time.
            if (!ConfigLoad.createAuctionItem.containsKey(p.getName())) {
                // Only one item can be pending per player. A clone is stored before the slot is
                // cleared, so the pending item does not depend on that slot.
                ConfigLoad.createAuctionItem.put(p.getName(), clicked.clone());
                // e.getSlot is the player-inventory index, not the raw slot.
                p.getInventory().setItem(slot, null);
                Meniu.openCreateAuction(p);
            }
        } else if (rawSlot == 13 && ConfigLoad.createAuctionItem.containsKey(p.getName())) {
            // The pending item is released only when addItem leaves nothing over; otherwise it
            // stays pending and the player is told there is no space.
            if (p.getInventory().firstEmpty() != -1 && p.getInventory().addItem(ConfigLoad.createAuctionItem.get(p.getName())).isEmpty()) {
                ConfigLoad.createAuctionItem.remove(p.getName());
                Meniu.openCreateAuction(p);
            } else {
                p.sendMessage(utils.chat(bidsCfg.getString("not-enough-space-message")));
            }
        } else if (rawSlot == 29 && ConfigLoad.createAuctionItem.containsKey(p.getName())) {
            // The fee is computed here and carried to the confirm button's tag, which confirmMenu
            // reads.
            Meniu.openConfirmAuction(p, createFee(p));
        } else if (rawSlot == 31) {
            SignGUI.openSign(p, 0, null);
        } else if (rawSlot == 33) {
            Meniu.openDurationMeniu(p);
        } else if (rawSlot == 49) {
            Meniu.openMeniuPrincipal(p);
        }
    }

    private void durationMenu(Player p, int slot, ItemStack clicked, boolean rightClick) throws IOException, ScriptException {
        int[] presets = {1, 6, 12, 24, 48};
        if (slot >= 10 && slot <= 14 && !clicked.isSimilar(ConfigLoad.backgroundItem)) {
            // Slots 10 to 14 map to 1, 6, 12, 24 and 48 hours; for example, slot 13 gives 24 *
            // 3600000 = 86400000 ms, which fits in an int.
            ConfigLoad.createAuctionDuration.put(p.getName(), presets[slot - 10] * 3600000);
            Meniu.openCreateAuction(p);
        } else if (slot == 16) {
            // A right click opens sign mode 2 and any other click opens mode 1.
            SignGUI.openSign(p, rightClick ? 2 : 1, null);
        } else if (slot == 31) {
            Meniu.openCreateAuction(p);
        }
    }

    private void confirmMenu(Player p, int slot, ItemStack clicked) throws IOException, ScriptException {
        if (slot == 15) {
            Meniu.openCreateAuction(p);
            return;
        }
        if (slot != 11 || !ConfigLoad.createAuctionItem.containsKey(p.getName()))
            return;
        // The confirm button's tag holds the fee computed by createFee, e.g. "110".
        long cost = Long.parseLong(tag(clicked));
        if (!Currency.hasMoney(p, cost)) {
            p.sendMessage(ConfigLoad.notEnoughMoney);
            return;
        }
        Currency.removeMoney(p, cost);
        Integer auctionID;
        // Freed IDs are reused first, so new auctions fill gaps before the counter grows.
        if (!Database.IDGaps.isEmpty())
            auctionID = Database.IDGaps.remove(0);
        else
            auctionID = ConfigLoad.ID++;
        ItemStack item = ConfigLoad.createAuctionItem.remove(p.getName());
        long startingBid = ConfigLoad.createAuctionStartingBid.getOrDefault(p.getName(), Long.parseLong(ConfigLoad.defaultStartingBid));
        int duration = ConfigLoad.createAuctionDuration.getOrDefault(p.getName(), ConfigLoad.defaultDuration);
        // The pending settings are cleared so the next creation starts from the defaults.
        ConfigLoad.createAuctionStartingBid.remove(p.getName());
        ConfigLoad.createAuctionDuration.remove(p.getName());
        NBTItem addNbt = new NBTItem(item);
        // This tag is what auctionID, submitBid and the staff menu later parse.
        addNbt.setString("AuctionMaster", auctionID + " " + startingBid + " " + duration + " " + p.getName());
        ItemMeta meta = item.getItemMeta();
        // End time is now plus the duration. The name is the item's display name, or its default
        // name when it has none.
        ArrayList<String> auction = new ArrayList<>(Arrays.asList(String.valueOf(startingBid),
                String.valueOf(ZonedDateTime.now().toInstant().toEpochMilli() + duration), p.getDisplayName(),
                utils.itemToBase64(addNbt.getItem()), "0", "", null,
                meta != null && meta.hasDisplayName() ? meta.getDisplayName() : nms.getName(item)));
        ConfigLoad.auctionItems.put(auctionID, auction);
        // ownAuctions is keyed by the lower-cased name.
        ConfigLoad.ownAuctions.computeIfAbsent(p.getName().toLowerCase(), k -> new ArrayList<>()).add(auctionID);
        CategoryManager.addItemToBrowse(item, auctionID);
        p.sendMessage(utils.chat(auctionsCfg.getString("auction-created-message")));
        Meniu.openManageAuctions(p);
    }

    /**
     * Own auctions ("1"), view bids ("2") and another player's auctions ("3 <owner>"): an auction
     * opens its bids menu, collect all collects every ended one, the rest navigate.
     */
    private void listMenu(Player p, ItemStack clicked, String goBack) throws IOException, ScriptException {
        Integer auctionID = auctionID(clicked);
        // The limit -1 keeps trailing empty parts; for example, "500---17-3------2" gives the four
        // parts "500", "17-3", "" and "2", so collect all is recognised even with no items.
        String[] collectAll = tag(clicked).split("---", -1);
        if (auctionID != null) {
            // The menu may have been built while the auction ran: the sold mark is set as
            // openManageAuctions sets it before the seller's bids menu reads it.
            ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);
            // An ended auction becomes "0" with no bids or "1" with bids, replacing its end time.
            if (goBack.equals("1") && auction != null && Long.parseLong(auction.get(1)) < ZonedDateTime.now().toInstant().toEpochMilli())
                auction.set(1, auction.get(4).equals("0") ? "0" : "1");
            Meniu.openBidsMenu(p, clicked, auctionID, null, goBack);
        } else if (collectAll.length == 4) {
            collectAll(p, collectAll, goBack);
        } else if (clicked.isSimilar(ConfigLoad.goBackItem)) {
            Meniu.openMeniuPrincipal(p);
        } else if (goBack.equals("1") && clicked.isSimilar(ConfigLoad.manageAuctionItem)) {
            // In the own-auctions list, the manage-auction item opens the create menu.
            Meniu.openCreateAuction(p);
        }
    }

    private void bidsMenu(Player p, int slot, ItemStack clicked, Inventory menu) throws IOException, ScriptException {
        // Slot 49's tag is the go-back target, and slot 13 holds the auction item shown.
        String goBack = tag(menu.getItem(49));
        ItemStack display = menu.getItem(13);
        Integer auctionID = auctionID(display);
        if (slot == 49) {
            back(p, goBack);
            return;
        }
        if (auctionID == null)
            return;
        String[] data = tag(clicked).split(" ");
        // Slot 31 opens a custom-bid sign only when slot 29 carries a tag. The sign gets the
        // Base64 item, that tag and the go-back target.
        if (slot == 31 && !clicked.isSimilar(ConfigLoad.backgroundItem) && menu.getItem(29) != null && !tag(menu.getItem(29)).isEmpty()) {
            SignGUI.openSign(p, null, new ArrayList<>(Arrays.asList(utils.itemToBase64(display), tag(menu.getItem(29)), goBack)));
        } else if (slot == 29 && data.length == 2) {
            // A slot 29 tag of two numbers is "bid coinsToPay", while three is "code value id" for
            // collect.
            submitBid(p, display, auctionID, Long.parseLong(data[0]), Long.parseLong(data[1]), goBack);
        } else if (slot == 29 && data.length == 3) {
            // The menu is left only when something was collected, so a refused collect keeps the
            // player here.
            if (collect(p, Integer.parseInt(data[0]), data[1], Integer.parseInt(data[2])))
                back(p, goBack);
        }
    }

    /**
     * Follows a bids menu's go-back tag: "1" own auctions, "2" view bids, "3 <owner>" that
     * player's auctions, else the browse category; the main menu once nothing is left to list.
     */
    private static void back(Player p, String goBack) throws IOException {
        // Falls back to the main menu when the own or bid list is gone; for example, a go-back tag
        // of "armor" reopens browse at armor.
        if (goBack.equals("1") && ConfigLoad.ownAuctions.containsKey(p.getName().toLowerCase()))
            Meniu.openManageAuctions(p);
        else if (goBack.equals("2") && ConfigLoad.ownBids.containsKey(p.getName()))
            Meniu.openViewBids(p);
        else if (goBack.startsWith("3 "))
            Meniu.openPlayerAuctions(p, goBack.substring(2));
        else if (goBack.equals("1") || goBack.equals("2"))
            Meniu.openMeniuPrincipal(p);
        else
            Meniu.openBrowseAuction(p, goBack, null);
    }

    private void submitBid(Player p, ItemStack display, Integer auctionID, long bid, long coinsToPay, String goBack) throws IOException {
        // The seller is the fourth word of the item's tag, compared with the exact player name.
        if (p.getName().equals(tag(display).split(" ")[3])) {
            p.sendMessage(ConfigLoad.ownAuctionMess);
            return;
        }
        ArrayList<String> auction = ConfigLoad.auctionItems.get(auctionID);
        // A removed record or a passed end time means bidding is over.
        if (auction == null || Long.parseLong(auction.get(1)) < ZonedDateTime.now().toInstant().toEpochMilli()) {
            p.sendMessage(utils.chat(bidsCfg.getString("too-late-to-open-now")));
            return;
        }
        // Another bid may have come in since the menu was built: the menu is shown again.
        long price = Long.parseLong(auction.get(0));
        // A coinsToPay of 0 charges the whole bid. Otherwise only coinsToPay is charged, while the
        // bid is still recorded at its full amount.
        long pay = coinsToPay == 0 ? bid : coinsToPay;
        // A first bid may equal the starting price, while later bids must exceed it; for example,
        // with a price of 500, 500 is accepted with no bids but refused after one.
        if ((auction.get(4).equals("0") ? bid < price : bid <= price) || !Currency.hasMoney(p, pay)) {
            p.sendMessage(ConfigLoad.notEnoughMoney);
            Meniu.openBidsMenu(p, display, auctionID, null, goBack);
            return;
        }
        Currency.removeMoney(p, pay);
        // History entries are "millis bid name", read by bidHistory and lastOutbidBid.
        ConfigLoad.auctionBidHistory.computeIfAbsent(auctionID, k -> new ArrayList<>())
                .add(ZonedDateTime.now().toInstant().toEpochMilli() + " " + bid + " " + p.getName());
        auction.set(0, String.valueOf(bid));
        auction.set(4, String.valueOf(Integer.parseInt(auction.get(4)) + 1));
        auction.set(5, p.getDisplayName());
        auction.set(6, null);
        // Each auction ID appears once in the bidder's list, however many bids they place.
        ArrayList<Integer> bids = ConfigLoad.ownBids.computeIfAbsent(p.getName(), k -> new ArrayList<>());
        if (!bids.contains(auctionID))
            bids.add(auctionID);
        // Refreshes the auction's entry in the browse menus after the bid.
        CategoryManager.updateItemFromBrowse(auctionID);
        p.sendMessage(utils.chat(bidsCfg.getString("bid-placed-message").replace("%bid%", Main.beautifulNumber.format(bid))));
        Meniu.openBidsMenu(p, display, auctionID, null, goBack);
    }

    /**
     * One collect of a bids menu or of collect all: 11 the seller takes the coins of a sold auction,
     * 12 the seller takes back an unsold item, 21 the winner takes the item, 22 an outbid bidder
     * takes back the last bid. Returns false when nothing was collected.
     */
    private boolean collect(Player p, int code, String value, Integer auctionID) throws IOException {
        // Codes under 20 use the seller's list and the others use the bidder's. The auction must
        // be in that list, so a second collect is refused.
        ArrayList<Integer> own = code < 20 ? ConfigLoad.ownAuctions.get(p.getName().toLowerCase()) : ConfigLoad.ownBids.get(p.getName());
        if (own == null || !own.contains(auctionID)) {
            p.sendMessage(utils.chat(bidsCfg.getString("nothing-to-collect-message")));
            return false;
        }
        // A code 22 value must be digits, so the "" from lastOutbidBid is refused.
        if (code == 22 && !value.matches("\\d+")) {
            p.sendMessage(utils.chat(bidsCfg.getString("nothing-to-collect-message")));
            return false;
        }
        // Item codes need one empty slot.
        if ((code == 12 || code == 21) && p.getInventory().firstEmpty() == -1) {
            p.sendMessage(utils.chat(bidsCfg.getString("not-enough-space-message")));
            return false;
        }
        // Codes 11 and 22 pay coins. Code 12 gives back the item stored in the record, and code 21
        // gives the Base64 item passed in value.
        if (code == 11 || code == 22)
            Currency.addMoney(p, Long.parseLong(value));
        else
            p.getInventory().addItem(utils.itemFromBase64(code == 12 ? ConfigLoad.auctionItems.get(auctionID).get(3) : value));
        // auctionID is an Integer, so remove drops that ID rather than the element at that index.
        own.remove(auctionID);
        // Empty lists are removed so that containsKey checks mean there is something left.
        if (own.isEmpty()) {
            if (code < 20)
                ConfigLoad.ownAuctions.remove(p.getName().toLowerCase());
            else
                ConfigLoad.ownBids.remove(p.getName());
        }
        // Tests whether any bidder still lists this auction.
        boolean bidderWaiting = false;
        for (ArrayList<Integer> bids : ConfigLoad.ownBids.values())
            bidderWaiting |= bids.contains(auctionID);
        if (code < 20) {
            // The seller is done: the record leaves, and the bidders who still have to collect
            // read the auction from a last history entry.
            ArrayList<String> auction = ConfigLoad.auctionItems.remove(auctionID);
            CategoryManager.removeItemFromBrowseBefore(auctionID);
            if (bidderWaiting) {
                ArrayList<String> history = ConfigLoad.auctionBidHistory.get(auctionID);
                // The extra entry holds the Base64 item twice and then the Base64 bid history
                // item. lastOutbidBid skips this entry by starting two from the end once the
                // record is gone.
                history.add(auction.get(3) + " " + auction.get(3) + " " + utils.itemToBase64(bidHistory(history)));
                return true;
            }
        }
        // The history and the stored data go only when no bidder waits and the seller's record is
        // gone, so whichever collects last frees them.
        if (!bidderWaiting && !ConfigLoad.auctionItems.containsKey(auctionID)) {
            ConfigLoad.auctionBidHistory.remove(auctionID);
            Database.removeItemFromMemory(false, auctionID);
        }
        return true;
    }

    /**
     * The bid history item of an ended auction: its last six bids, oldest first.
     */
    private static ItemStack bidHistory(ArrayList<String> bids) {
        ItemStack item = ConfigLoad.bidHistoryItem.clone();
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(utils.chat(bidsCfg.getString("bid-history-item-name")));
        ArrayList<String> lore = new ArrayList<>();
        // Shows only the last six bids; for example, with 10 bids the entries at indices 4 to 9
        // are shown.
        for (String bid : bids.subList(Math.max(0, bids.size() - 6), bids.size())) {
            String[] bidParts = bid.split(" ");
            // Age is capped at Integer.MAX_VALUE milliseconds, about 24.8 days, before it is
            // formatted.
            long age = ZonedDateTime.now().toInstant().toEpochMilli() - Long.parseLong(bidParts[0]);
            for (String line : bidsCfg.getStringList("bid-history-item-lore.bid-structure"))
                lore.add(utils.chat(line.replace("%bid-amount%", Main.beautifulNumber.format(Long.parseLong(bidParts[1])))
                        .replace("%bidder-display-name%", bidParts[2].replace("&", " "))
                        .replace("%when-bidded%", ConfigLoad.fromMiliseconds((int) Math.min(Integer.MAX_VALUE, age)))));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The player's latest bid before the top bid of an ended auction, or "" when there is none.
     */
    private static String lastOutbidBid(Player p, Integer auctionID) {
        ArrayList<String> bids = ConfigLoad.auctionBidHistory.get(auctionID);
        // While the record exists the last entry is the top bid; after the seller collects, the
        // extra entry is last and the top bid sits one before it.
        int top = bids.size() - (ConfigLoad.auctionItems.containsKey(auctionID) ? 1 : 2);
        // Example: with bids 100 Alex, 150 Steve, 200 Alex and 250 Steve (top), Alex gets "200".
        for (int i = top - 1; i >= 0; i--)
            if (bids.get(i).endsWith(" " + p.getName()))
                return bids.get(i).split(" ")[1];
        return "";
    }

    /**
     * Collect all: "coins---coin entries---item entries---free slots". In own auctions ("1") coin
     * entries are "id-slot" and item entries ids; in view bids ("2") coin entries are ids and
     * item entries "id###item".
     */
    private void collectAll(Player p, String[] data, String goBack) throws IOException, ScriptException {
        // Splitting "" would give one empty entry, so an empty part gives no entries.
        String[] coins = data[1].isEmpty() ? new String[0] : data[1].split(" ");
        String[] items = data[2].isEmpty() ? new String[0] : data[2].split(" ");
        int free = 0;
        for (ItemStack slot : p.getInventory().getContents())
            if (slot == null)
                free++;
        // Space is checked once for all items up front, and each item entry needs one empty slot.
        if (free < items.length) {
            p.sendMessage(utils.chat(bidsCfg.getString("not-enough-space-message")));
            return;
        }
        for (String entry : coins) {
            Integer auctionID = Integer.parseInt(entry.split("-")[0]);
            // In own auctions, each coin entry pays the current price at record index 0. In view
            // bids, it repays the player's last outbid bid.
            if (goBack.equals("1"))
                collect(p, 11, ConfigLoad.auctionItems.get(auctionID).get(0), auctionID);
            else
                collect(p, 22, lastOutbidBid(p, auctionID), auctionID);
        }
        for (String entry : items) {
            // Each item entry in view bids is "id###Base64 item".
            if (goBack.equals("1"))
                collect(p, 12, "", Integer.parseInt(entry));
            else
                collect(p, 21, entry.split("###")[1], Integer.parseInt(entry.split("###")[0]));
        }
        // Goes back once after every collect; failed collects only send their own message.
        back(p, goBack);
    }

    /**
     * Replaces the %duration% line of every running auction in the open auction menus and the
     * staff's Manage Auction menu with the time left. The line is found by the text around
     * %duration% in the lore templates.
     */
    private void updateTimeLeft() {
        // Templates come from both lore lists and are colour-translated, so they can match the
        // lore as shown.
        List<String> templates = new ArrayList<>();
        for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid"))
            if (line.contains("%duration%"))
                templates.add(utils.chat(line));
        for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids"))
            if (line.contains("%duration%"))
                templates.add(utils.chat(line));
        String manageMenu = utils.chat(AdminMeniu.adminCfg.getString("manage-auction-menu-name"));
        long now = ZonedDateTime.now().toInstant().toEpochMilli();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!isAuctionMenu(p.getOpenInventory().getTitle()) && !p.getOpenInventory().getTitle().equals(manageMenu))
                continue;
            Inventory menu = p.getOpenInventory().getTopInventory();
            for (int slot = 0; slot < menu.getSize(); slot++) {
                ItemStack item = menu.getItem(slot);
                Integer auctionID = auctionID(item);
                // Items without a record or without lore are skipped.
                if (auctionID == null || !ConfigLoad.auctionItems.containsKey(auctionID) || !item.getItemMeta().hasLore())
                    continue;
                long end = Long.parseLong(ConfigLoad.auctionItems.get(auctionID).get(1));
                // Ended auctions are skipped, so their lore keeps the last value shown.
                if (end < now)
                    continue;
                ItemMeta meta = item.getItemMeta();
                List<String> lore = meta.getLore();
                for (int i = 0; i < lore.size(); i++)
                    for (String template : templates) {
                        // Example: the template "&7Ends: %duration%" gives the prefix "§7Ends: "
                        // and an empty suffix, so "§7Ends: 2h" is rewritten with the new time.
                        String before = template.substring(0, template.indexOf("%duration%"));
                        String after = template.substring(template.indexOf("%duration%") + "%duration%".length());
                        // The length check keeps the prefix and the suffix from overlapping in a
                        // short line.
                        if (lore.get(i).startsWith(before) && lore.get(i).endsWith(after) && lore.get(i).length() >= before.length() + after.length())
                            lore.set(i, before + ConfigLoad.fromMilisecondsAuction(end - now) + after);
                    }
                meta.setLore(lore);
                item.setItemMeta(meta);
                // The item is set back into its slot so the open view shows the new lore.
                menu.setItem(slot, item);
            }
        }
    }
}
