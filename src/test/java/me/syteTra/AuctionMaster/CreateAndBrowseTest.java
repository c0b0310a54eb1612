/*
 * Covers listing auctions through the create menu and browsing them on a 1.15.2 server shared by
 * all its tests: the listing fee, the stored record, the category pages, the four sort orders,
 * paging, the live countdown, and a pending item that cannot be paid for. The static helpers sell
 * and page are also used by the other test classes: sell lists an item and returns its ID, and
 * page reads the auction IDs of the open page from the items' NBT tags. Since auctions from
 * earlier tests stay listed, results are filtered to the test's own IDs where others could appear.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateAndBrowseTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        StandIn.run("join Steve", "join Sam", "join Alex", "join Poor", "money Steve 1000000", "money Sam 1000", "money Alex 5000", "money Poor 10");
    }

    /** Lists an auction through the create menu; returns its ID. */
    static int sell(String player, String material, long startingBid, int hours) throws Exception {
        // The starting bid and duration are set in the pending-create maps first, so the create
        // menu lists with these values.
        ConfigLoad.createAuctionStartingBid.put(player, startingBid);
        ConfigLoad.createAuctionDuration.put(player, hours * 3600000);
        StandIn.run("give " + player + " " + material);
        Meniu.openCreateAuction(StandIn.player(player));
        StandIn.run("click " + player + " 54", "click " + player + " 29", "click " + player + " 11");
        // ID is the next one to hand out, so the auction just listed holds ID - 1.
        return ConfigLoad.ID - 1;
    }

    /** The auction IDs of the open browse page, in slot order. */
    static List<Integer> page(String player) {
        List<Integer> ids = new ArrayList<>();
        // Slots 10 to 43 are scanned; only tags starting with digits and a space, as in "12 500
        // 21600000 Sam", are auction items, and their first word is the ID.
        for (int slot = 10; slot < 44; slot++)
            if (StandIn.slot(player, slot) != null && StandIn.tag(StandIn.slot(player, slot)).matches("\\d+ .*"))
                ids.add(Integer.parseInt(StandIn.tag(StandIn.slot(player, slot)).split(" ")[0]));
        return ids;
    }

    @Test
    void createdAuctionsAreChargedRecordedAndBrowsable() throws Exception {
        long before = StandIn.vault("Sam");
        StandIn.run("give Sam diamond_sword", "cmd Sam ah", "click Sam 15");
        assertEquals("Create Auction", StandIn.title("Sam"));
        StandIn.run("click Sam 54", "click Sam 33", "click Sam 11", "click Sam 29");
        // Before confirming, slot 11 carries the fee of 85 that is then charged.
        assertEquals("85", StandIn.tag(StandIn.slot("Sam", 11)));
        StandIn.run("click Sam 11");
        assertEquals("Your Auctions", StandIn.title("Sam"));
        assertEquals(before - 85, StandIn.vault("Sam"));
        int id = ConfigLoad.ID - 1;
        ArrayList<String> auction = ConfigLoad.auctionItems.get(id);
        assertEquals("500", auction.get(0));
        assertTrue(Math.abs(Long.parseLong(auction.get(1)) - System.currentTimeMillis() - 6 * 3600000L) < 5000);
        // A new auction has 0 bids, an empty top bidder and a null at index 6.
        assertEquals(List.of("Sam", "0", ""), List.of(auction.get(2), auction.get(4), auction.get(5)));
        assertNull(auction.get(6));
        assertEquals("Diamond Sword", auction.get(7));
        // The stored item's tag is "<id> <starting bid> <duration ms> <seller>": 6 h is 21 600 000
        // ms.
        assertEquals(id + " 500 21600000 Sam", StandIn.tag(utils.itemFromBase64(auction.get(3))));
        // ownAuctions is keyed by the lower-case name.
        assertTrue(ConfigLoad.ownAuctions.get("sam").contains(id));
        assertFalse(ConfigLoad.createAuctionItem.containsKey("Sam"));
        assertNull(StandIn.player("Sam").getInventory().getItem(0));

        int bread = sell("Sam", "bread", 500, 1);
        StandIn.run("cmd Alex ah", "click Alex 11");
        assertTrue(page("Alex").contains(id));
        // Slot 27 switches to another category, where the bread is the only auction and sits in
        // slot 11.
        StandIn.run("click Alex 27");
        assertEquals(List.of(bread), page("Alex"));
        assertEquals(Material.BREAD, StandIn.slot("Alex", 11).getType());
    }

    @Test
    void theFourSortOrders() throws Exception {
        // Prices are a 300, b 100, c 200 and durations 12, 24 and 6 hours; setting the bid counts
        // below to 2 and 5 and calling updateItemFromBrowse re-sorts the lists.
        int a = sell("Steve", "bow", 300, 12), b = sell("Steve", "bow", 100, 24), c = sell("Steve", "bow", 200, 6);
        ConfigLoad.auctionItems.get(a).set(4, "2");
        CategoryManager.updateItemFromBrowse(a);
        ConfigLoad.auctionItems.get(b).set(4, "5");
        CategoryManager.updateItemFromBrowse(b);
        StandIn.run("cmd Alex ah", "click Alex 11");
        List<Integer> mine = List.of(a, b, c);
        // The default order b, a, c matches bid counts 5, 2, 0; only these three are compared
        // because earlier tests' auctions share the page.
        assertEquals(List.of(b, a, c), filter(page("Alex"), mine));
        StandIn.run("click Alex 52");
        // Each click on slot 52 moves to the next order: prices 100, 200, 300 here, then 300, 200,
        // 100, then end times 6, 12, 24 hours.
        assertEquals(List.of(b, c, a), filter(page("Alex"), mine));
        StandIn.run("click Alex 52");
        assertEquals(List.of(a, c, b), filter(page("Alex"), mine));
        StandIn.run("click Alex 52");
        assertEquals(List.of(c, a, b), filter(page("Alex"), mine));
        StandIn.run("click Alex 52");
        // After the fourth click the stored sort type is 4.
        assertEquals(4, meniuSort("Alex"));
    }

    private static int meniuSort(String name) {
        return me.syteTra.AuctionMaster.meniu.MeniuEvents.sortingType.get(name);
    }

    private static List<Integer> filter(List<Integer> page, List<Integer> keep) {
        List<Integer> result = new ArrayList<>(page);
        result.retainAll(keep);
        return result;
    }

    @Test
    void nextPageShowsTheRest() throws Exception {
        // 26 auctions in one category, so the page of 24 leaves 2 for the second page.
        for (int i = 0; i < 26; i++)
            sell("Steve", "diamond_pickaxe", 100 + i, 1);
        StandIn.run("cmd Alex ah", "click Alex 11", "click Alex 18");
        List<Integer> first = page("Alex");
        assertEquals(24, first.size());
        // With a next page, slot 53's tag reads "1 24"; on the last page it is "".
        assertEquals("1 24", StandIn.tag(StandIn.slot("Alex", 53)));
        StandIn.run("click Alex 53");
        List<Integer> second = page("Alex");
        assertEquals(2, second.size());
        assertTrue(second.stream().noneMatch(first::contains));
        assertEquals("", StandIn.tag(StandIn.slot("Alex", 53)));

        // An auction of the first page ends: that page drops it, and the next one starts one earlier.
        ConfigLoad.auctionItems.get(first.get(0)).set(1, String.valueOf(System.currentTimeMillis() - 1000));
        StandIn.run("click Alex 18");
        // The first page shows only the 23 still running; it is not refilled from the second page,
        // which keeps its same two.
        assertEquals(first.subList(1, 24), page("Alex"));
        StandIn.run("click Alex 53");
        assertEquals(second, page("Alex"));
    }

    @Test
    void anEndedAuctionDropsOutOfThePageWithoutHidingTheOthers() throws Exception {
        List<Integer> mine = List.of(sell("Steve", "nether_star", 100, 1), sell("Steve", "nether_star", 200, 1), sell("Steve", "nether_star", 300, 1));
        // Sort type 4 makes the page use othersByBids, from which the first ID is ended.
        me.syteTra.AuctionMaster.meniu.MeniuEvents.sortingType.put("Alex", 4);
        int ended = CategoryManager.othersByBids.get(0);
        ConfigLoad.auctionItems.get(ended).set(1, String.valueOf(System.currentTimeMillis() - 1000));
        StandIn.run("cmd Alex ah", "click Alex 11", "click Alex 45");
        List<Integer> rest = new ArrayList<>(mine);
        rest.remove((Integer) ended);
        // The running two must still be on the page, and rendering it drops the ended ID from the
        // list.
        assertEquals(rest, filter(mine, page("Alex")));
        assertFalse(CategoryManager.othersByBids.contains(ended));
    }

    @Test
    void tooLittleMoneyIsRefusedAtConfirmAndThePendingItemCanBeTakenBack() throws Exception {
        int auctions = ConfigLoad.auctionItems.size();
        StandIn.run("give Poor apple 16", "cmd Poor ah", "click Poor 15", "click Poor 54", "click Poor 29", "click Poor 11");
        // lastMessage is compared with the configured text after its § colour codes are stripped.
        assertEquals(ConfigLoad.notEnoughMoney.replaceAll("\u00a7.", ""), StandIn.lastMessage("Poor"));
        assertEquals(auctions, ConfigLoad.auctionItems.size());
        assertEquals(10, StandIn.vault("Poor"));
        // The refused item stays pending for Poor, with no auction made and no money taken.
        assertEquals(new ItemStack(Material.APPLE, 16), ConfigLoad.createAuctionItem.get("Poor"));
        StandIn.run("give Poor apple 60");
        // 60 apples and 35 stacks of sticks fill all 36 storage slots.
        for (int i = 0; i < 35; i++)
            StandIn.run("give Poor stick 64");
        StandIn.run("click Poor 15", "click Poor 13");
        // Taking the pending item back with the inventory full is refused and the item stays
        // pending.
        assertEquals("Your inventory is full.", StandIn.lastMessage("Poor"));
        assertEquals(new ItemStack(Material.APPLE, 60), StandIn.player("Poor").getInventory().getItem(0));
        StandIn.player("Poor").getInventory().clear();
        StandIn.run("click Poor 13");
        assertFalse(ConfigLoad.createAuctionItem.containsKey("Poor"));
        // With room, the 16 apples come back and the pending entry is removed.
        assertEquals(new ItemStack(Material.APPLE, 16), StandIn.player("Poor").getInventory().getItem(0));
    }

    @Test
    void theTimeLeftCountsDownWhileTheMenuIsOpen() throws Exception {
        int id = sell("Steve", "golden_sword", 100, 6);
        StandIn.run("cmd Alex ah", "click Alex 11");
        int slot = 10;
        // Finds the slot whose tag starts with this auction's ID.
        while (!StandIn.tag(StandIn.slot("Alex", slot)).startsWith(id + " "))
            slot++;
        // Right after opening, the countdown line shows the loading text.
        assertTrue(StandIn.slot("Alex", slot).getItemMeta().getLore().contains(utils.chat("&7Ends in: &e") + ConfigLoad.loadingString));
        StandIn.run("wait 1.1");
        List<String> lore = StandIn.slot("Alex", slot).getItemMeta().getLore();
        // After 1.1 s the last lore line shows the live time left on the 6 h auction, 5h 59m 5Xs.
        assertTrue(lore.get(lore.size() - 1).matches(utils.chat("&7Ends in: &e") + "5h 59m 5\\ds"), lore.toString());
    }
}
