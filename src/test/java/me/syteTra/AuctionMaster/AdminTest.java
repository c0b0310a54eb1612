/*
 * Drives the admin screens on a 1.15.2 server booted once for the class: composing and sending a
 * delivery to a player, setting and shifting an auction's end time, and refusing both screens
 * without the permission. Players type into signs and click menu slots through StandIn.run, and
 * assertions read chat, titles, lore, the plugin's static maps and the transit log. The server and
 * players are shared by all tests, so each test works on records it made itself or compares counts
 * taken before and after.
 */
package me.syteTra.AuctionMaster;

import static me.syteTra.AuctionMaster.CreateAndBrowseTest.sell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import me.syteTra.AuctionMaster.meniu.Delivery;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        // Op joins as an operator, which the admin screens need; Steve gets money for the listing
        // fee in the time test.
        StandIn.run("join Op op", "join Alex", "join Steve", "money Steve 1000");
    }

    static int logLines() throws Exception {
        // Counts the lines of transit-log.txt, which the admin actions append to.
        return Files.readAllLines(new File(dir.toFile(), "plugins/AuctionMaster/transit-log.txt").toPath()).size();
    }

    @Test
    void aDeliveryIsComposedSentAndAddedToTheExistingOne() throws Exception {
        // "Al ex" has a space and is refused as a player name before the valid name is typed.
        StandIn.run("give Op diamond 2", "cmd Op ah admin", "click Op 4", "sign Op Al ex");
        assertEquals("Invalid name.", StandIn.lastMessage("Op"));
        // A negative amount is refused with its own message and the form stays open for the retry.
        StandIn.run("click Op 4", "sign Op Alex", "click Op 10", "sign Op -5");
        assertEquals("Invalid input", StandIn.lastMessage("Op"));
        StandIn.run("click Op 10", "sign Op 300", "click Op 54", "click Op 16");
        assertEquals("Delivery sent to Alex.", StandIn.lastMessage("Op"));
        // The delivery is stored as "<items>---<money>", the items as Base64 from
        // utils.itemToBase64.
        String[] delivery = Delivery.getDelivery("Alex").split("---");
        assertEquals("300", delivery[1]);
        assertEquals(Material.DIAMOND, utils.itemFromBase64(delivery[0]).getType());
        assertEquals(2, utils.itemFromBase64(delivery[0]).getAmount());
        // Slot 0, where the two diamonds were, is free again once the delivery is sent.
        assertTrue(StandIn.player("Op").getInventory().firstEmpty() == 0);

        // Sending again with no amount typed adds to the existing delivery: the money stays 300
        // and the item part holds two space-separated Base64 entries.
        StandIn.run("give Op emerald", "cmd Op ah admin", "click Op 4", "sign Op Alex", "click Op 54", "click Op 16");
        delivery = Delivery.getDelivery("Alex").split("---");
        assertEquals("300", delivery[1]);
        assertEquals(2, delivery[0].split(" ").length);
        assertTrue(logLines() >= 2);
    }

    @Test
    void theTimeLeftIsSetAndShiftedAndBadInputIsRefused() throws Exception {
        int id = sell("Steve", "diamond_sword", 500, 6);
        int before = logLines();
        // A shift-click by an operator opens Manage Auction rather than the normal view.
        StandIn.run("cmd Op ah", "click Op 11", "click Op 11 shift");
        assertEquals("Manage Auction", StandIn.title("Op"));
        StandIn.run("wait 1.1");
        // After 1.1 s of a 6 h auction the countdown must read 5h 59m 5Xs.
        assertTrue(StandIn.slot("Op", 13).getItemMeta().getLore().stream().anyMatch(l -> l.matches(".*Ends in: \u00a7e5h 59m 5\\ds")));
        // Slot 11 sets the end to the typed minutes from now: 30 gives about 1 800 000 ms left,
        // checked to within 5 s.
        StandIn.run("click Op 11", "sign Op 30");
        long left = Long.parseLong(ConfigLoad.auctionItems.get(id).get(1)) - System.currentTimeMillis();
        assertTrue(Math.abs(left - 30 * 60000) < 5000, String.valueOf(left));
        // Slot 15 shifts the end by the typed minutes: 30 - 10 leaves 20 minutes.
        StandIn.run("click Op 15", "sign Op -10");
        left = Long.parseLong(ConfigLoad.auctionItems.get(id).get(1)) - System.currentTimeMillis();
        assertTrue(Math.abs(left - 20 * 60000) < 5000, String.valueOf(left));
        // Text is refused by both buttons, each with its own message, and the end time stays at 20
        // minutes.
        StandIn.run("click Op 15", "sign Op soon");
        assertEquals("Invalid input.", StandIn.lastMessage("Op"));
        StandIn.run("click Op 11", "sign Op later");
        assertTrue(StandIn.lastMessage("Op").contains("Something went wrong"));
        left = Long.parseLong(ConfigLoad.auctionItems.get(id).get(1)) - System.currentTimeMillis();
        assertTrue(Math.abs(left - 20 * 60000) < 5000, String.valueOf(left));
        // Four new log lines are expected since the count taken after the listing.
        assertEquals(before + 4, logLines());
        StandIn.run("click Op 22", "wait 1.1");
        // Back in the list, the lore of slot 11 shows the shifted time, 19m 5Xs after the wait.
        assertTrue(StandIn.slot("Op", 11).getItemMeta().getLore().stream().anyMatch(l -> l.matches(".*Ends in: \u00a7e19m 5\\ds")));
    }

    @Test
    void withoutThePermissionNeitherScreenOpens() throws Exception {
        StandIn.run("cmd Alex ah admin");
        assertEquals("You do not have permission to do that.", StandIn.lastMessage("Alex"));
        sell("Steve", "iron_sword", 100, 6);
        // The same clicks that give an operator Manage Auction give Alex only Auction View.
        StandIn.run("cmd Alex ah", "click Alex 11", "click Alex 11 shift");
        assertEquals("Auction View", StandIn.title("Alex"));
    }
}
