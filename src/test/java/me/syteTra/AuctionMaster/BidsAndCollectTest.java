/*
 * Covers bidding and collecting on a 1.15.2 server booted once with thirteen funded players, each
 * test using its own sellers and bidders so the shared auction maps do not mix results. A bid pays
 * the full amount first and only the raise afterwards. Once an auction ends, the seller, the
 * winner and each outbid player collect in turn, and only after the last of them is its ID freed.
 * The tests also cover collect-all with a full inventory and collecting a delivery.
 */
package me.syteTra.AuctionMaster;

import static me.syteTra.AuctionMaster.CreateAndBrowseTest.sell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.syteTra.AuctionMaster.meniu.Delivery;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Database;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BidsAndCollectTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        // Every player starts with 5000, so expected balances below are derived from that.
        for (String name : new String[]{"Steve", "Alex", "Bob", "Sel", "Al2", "Bo2", "Sel2", "Sel3", "Al3", "Sel4", "Al4", "Bo4", "Dee"})
            StandIn.run("join " + name, "money " + name + " 5000");
    }

    /** Opens the bids menu of the seller's first running auction and clicks submit. */
    static void bid(String bidder, String seller) throws Exception {
        StandIn.run("cmd " + bidder + " ah view " + seller, "click " + bidder + " 10", "click " + bidder + " 29");
    }

    static void end(int id) {
        // Sets the end time (index 1 of the record) one second in the past so the auction counts
        // as ended without waiting.
        ConfigLoad.auctionItems.get(id).set(1, String.valueOf(System.currentTimeMillis() - 1000));
    }

    @Test
    void aBidPaysTheMinimumThenOnlyTheDifferenceAndTheSellerCannotBid() throws Exception {
        int id = sell("Steve", "diamond_sword", 500, 6);
        // The first bid pays the 500 minimum: 5000 -> 4500.
        bid("Alex", "Steve");
        assertEquals(4500, StandIn.vault("Alex"));
        bid("Bob", "Steve");
        // The next bid is 15% above 500, so Bob pays 575.
        assertEquals(5000 - 575, StandIn.vault("Bob"));
        StandIn.run("click Bob 49");
        assertEquals("steve's Auctions", StandIn.title("Bob"));
        StandIn.run("cmd Alex ah view Steve", "click Alex 10");
        // Alex's submit button carries his new bid and what he still owes: 575 × 1.15 = 661.25
        // gives 661, and 661 - 500 already paid = 161.
        assertEquals("661 161", StandIn.tag(StandIn.slot("Alex", 29)));
        StandIn.run("click Alex 29");
        assertEquals(4500 - 161, StandIn.vault("Alex"));
        List<String> auction = ConfigLoad.auctionItems.get(id);
        // Record index 0 is the top bid, 4 the bid count and 5 the top bidder.
        assertEquals(List.of("661", "3", "Alex"), List.of(auction.get(0), auction.get(4), auction.get(5)));
        assertEquals(3, ConfigLoad.auctionBidHistory.get(id).size());
        assertTrue(ConfigLoad.auctionBidHistory.get(id).get(2).endsWith(" 661 Alex"));
        // ownBids is keyed by the name as typed, while ownAuctions further down uses the
        // lower-case name.
        assertEquals(List.of(id), ConfigLoad.ownBids.get("Bob"));

        long steve = StandIn.vault("Steve");
        // The seller's submit is refused, with no charge and the bid count unchanged.
        StandIn.run("cmd Steve ah", "click Steve 15", "click Steve 10", "click Steve 29");
        assertEquals("This is your own auction!", StandIn.lastMessage("Steve"));
        assertEquals(steve, StandIn.vault("Steve"));
        assertEquals("3", auction.get(4));
    }

    @Test
    void eachCollectOfAnEndedAuctionAndTheIDIsFreedAfterTheLast() throws Exception {
        int id = sell("Sel", "iron_sword", 100, 6);
        bid("Al2", "Sel");
        bid("Bo2", "Sel");
        long alex = StandIn.vault("Al2"), bob = StandIn.vault("Bo2"), sel = StandIn.vault("Sel");
        StandIn.run("cmd Sel ah", "click Sel 15");
        end(id);
        StandIn.run("click Sel 10");
        // The seller's collect button carries Bo2's winning 115 and the auction ID.
        assertEquals("11 115 " + id, StandIn.tag(StandIn.slot("Sel", 29)));
        StandIn.run("click Sel 29");
        assertEquals(sel + 115, StandIn.vault("Sel"));
        assertFalse(ConfigLoad.auctionItems.containsKey(id));
        // After the seller collects, the record and his own-auction list go, but the bid history
        // stays for the bidders still to collect.
        assertFalse(ConfigLoad.ownAuctions.containsKey("sel"));
        assertEquals(3, ConfigLoad.auctionBidHistory.get(id).size());

        // The winner takes the sword at no further cost; the ID is not yet freed because Al2's
        // refund is outstanding.
        StandIn.run("cmd Bo2 ah", "click Bo2 13", "click Bo2 10", "click Bo2 29");
        assertEquals(Material.IRON_SWORD, StandIn.player("Bo2").getInventory().getItem(0).getType());
        assertEquals(bob, StandIn.vault("Bo2"));
        assertFalse(Database.IDGaps.contains(id));

        StandIn.run("cmd Al2 ah", "click Al2 13", "click Al2 10");
        // Al2 was outbid, so his button returns his 100.
        assertEquals("22 100 " + id, StandIn.tag(StandIn.slot("Al2", 29)));
        StandIn.run("click Al2 29");
        assertEquals(alex + 100, StandIn.vault("Al2"));
        assertFalse(ConfigLoad.auctionBidHistory.containsKey(id));
        // After the last collect the bid history is removed and the ID is added to
        // Database.IDGaps.
        assertTrue(Database.IDGaps.contains(id));
        // A second click with nothing left returns to the main menu.
        StandIn.run("click Al2 29");
        assertEquals("Auction House", StandIn.title("Al2"));

        // An ended auction with no bids returns the item to the seller and frees its ID at once.
        int unsold = sell("Sel2", "bread", 100, 1);
        end(unsold);
        StandIn.run("cmd Sel2 ah", "click Sel2 15", "click Sel2 10", "click Sel2 29");
        assertEquals(Material.BREAD, StandIn.player("Sel2").getInventory().getItem(0).getType());
        assertFalse(ConfigLoad.auctionItems.containsKey(unsold));
        assertTrue(Database.IDGaps.contains(unsold));
    }

    @Test
    void aRefundWithNoBidOfThePlayerChangesNothing() throws Exception {
        int id = sell("Sel4", "stone_sword", 100, 6);
        bid("Bo4", "Sel4");
        StandIn.run("cmd Al4 ah view Sel4");
        end(id);
        StandIn.run("click Al4 10");
        // Al4 has no bid, so clicking the ended auction leaves the view open and submit reports
        // nothing to collect.
        assertEquals("Auction View", StandIn.title("Al4"));
        StandIn.run("click Al4 29");
        assertEquals("There is nothing to collect here.", StandIn.lastMessage("Al4"));
        // An ownBids entry is added by hand for a player with no bid in the history; collecting it
        // must pay nothing and leave the list as it is.
        ConfigLoad.ownBids.put("Al4", new java.util.ArrayList<>(List.of(id)));
        StandIn.run("cmd Sel4 ah", "click Sel4 15", "click Sel4 10", "click Sel4 29");
        long alex = StandIn.vault("Al4");
        StandIn.run("cmd Al4 ah", "click Al4 13", "click Al4 10", "click Al4 29");
        assertEquals("There is nothing to collect here.", StandIn.lastMessage("Al4"));
        assertEquals(alex, StandIn.vault("Al4"));
        assertEquals(List.of(id), ConfigLoad.ownBids.get("Al4"));
        // Removed so the shared map does not carry this entry into later tests.
        ConfigLoad.ownBids.remove("Al4");
    }

    @Test
    void collectAllNeedsTheFreeSlotsThenCollectsEveryEndedAuction() throws Exception {
        int sold = sell("Sel3", "diamond_axe", 100, 6);
        int unsold = sell("Sel3", "apple", 100, 6);
        StandIn.run("cmd Al3 ah view Sel3");
        // One bid on the first auction, so only that one is sold; the apple ends unsold.
        StandIn.run("click Al3 10", "click Al3 29");
        end(sold);
        end(unsold);
        // 36 stacks of 64 sticks fill every storage slot, so collect-all cannot return the apple.
        for (int i = 0; i < 36; i++)
            StandIn.run("give Sel3 stick 64");
        long sel3 = StandIn.vault("Sel3");
        StandIn.run("cmd Sel3 ah", "click Sel3 15");
        // The collect-all button's tag starts with the total to receive (100) and the sold ID.
        assertTrue(StandIn.tag(StandIn.slot("Sel3", 19)).startsWith("100---" + sold + "-"));
        StandIn.run("click Sel3 19");
        // When the items do not fit, nothing is collected, not even the money.
        assertEquals("Your inventory is full.", StandIn.lastMessage("Sel3"));
        assertEquals(sel3, StandIn.vault("Sel3"));
        StandIn.player("Sel3").getInventory().clear();
        StandIn.run("click Sel3 19");
        // With room, one click pays the 100 and returns the apple, and both auctions are cleared.
        assertEquals(sel3 + 100, StandIn.vault("Sel3"));
        assertEquals(Material.APPLE, StandIn.player("Sel3").getInventory().getItem(0).getType());
        assertFalse(ConfigLoad.ownAuctions.containsKey("sel3"));
        assertNull(ConfigLoad.auctionItems.get(unsold));
    }

    @Test
    void aDeliveryIsCollectedFromTheDeliveryMenu() throws Exception {
        // Adds two diamonds and 300 as a delivery without going through the admin screen.
        Delivery.addDelivery("Dee", utils.itemToBase64(new ItemStack(Material.DIAMOND, 2)), 300);
        long bob = StandIn.vault("Dee");
        StandIn.player("Dee").getInventory().clear();
        StandIn.run("cmd Dee ah", "click Dee 32", "click Dee 4");
        assertEquals(bob + 300, StandIn.vault("Dee"));
        assertEquals(new ItemStack(Material.DIAMOND, 2), StandIn.player("Dee").getInventory().getItem(0));
        assertNull(Delivery.getDelivery("Dee"));
        // Slot 7 of the delivery menu goes back to the main menu.
        StandIn.run("click Dee 7");
        assertEquals("Auction House", StandIn.title("Dee"));
    }
}
