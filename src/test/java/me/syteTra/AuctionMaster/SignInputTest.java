/*
 * Tests the sign-editor input of the auction menus on one 1.15.2 server shared by every test in
 * the class. It covers searching, the starting bid and custom durations when creating an auction,
 * a custom bid on an auction, and clearing the sign when a player quits. The server, players,
 * money and Steve's two listings persist between tests, so one test's changes stay visible to the
 * next. signBlock reads the block at 1, 64, 0, where a sign appears while an editor is open and
 * air returns once it is answered or abandoned.
 */
package me.syteTra.AuctionMaster;

import static me.syteTra.AuctionMaster.CreateAndBrowseTest.page;
import static me.syteTra.AuctionMaster.CreateAndBrowseTest.sell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.SignGUI.SignGUI;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignInputTest {
    @TempDir
    static Path dir;

    /**
     * Auction ids returned by sell for Steve's sword and bread, compared against pages and tags
     * later.
     */
    static int sword, bread;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        // Steve gets far more money than the others, and Alex's 1000 bounds the bids tried below.
        StandIn.run("join Steve", "join Alex", "join Tim", "money Steve 100000", "money Alex 1000", "money Tim 1000");
        sword = sell("Steve", "diamond_sword", 500, 6);
        bread = sell("Steve", "bread", 500, 6);
    }

    static Material signBlock() {
        return StandIn.player("Alex").getWorld().getTypeAt(1, 64, 0);
    }

    @Test
    void searchListsOnlyMatchingAuctionsAndABlankSearchListsAll() throws Exception {
        int pickaxe = sell("Steve", "diamond_pickaxe", 100, 6);
        StandIn.run("cmd Alex ah", "click Alex 11", "click Alex 48");
        // Clicking slot 11 and then slot 48 opens the search editor, which places the sign.
        assertEquals(Material.OAK_SIGN, signBlock());
        StandIn.run("sign Alex sword");
        // Answering the sign removes the block before the results are checked.
        assertEquals(Material.AIR, signBlock());
        assertEquals(List.of(sword), page("Alex"));
        // The search text is kept in the AuctionMaster tag of slot 35's item.
        assertEquals("sword", StandIn.tag(StandIn.slot("Alex", 35)));
        StandIn.run("click Alex 18");
        assertEquals(List.of(), page("Alex"));
        // "sign Alex" with no text sends an empty search.
        StandIn.run("click Alex 48", "sign Alex", "click Alex 18");
        assertEquals(List.of(pickaxe), page("Alex"));
    }

    @Test
    void startingBidAndCustomDurationsAreTakenOrRefused() throws Exception {
        StandIn.run("give Tim apple");
        Meniu.openCreateAuction(StandIn.player("Tim"));
        StandIn.run("click Tim 54", "click Tim 31", "sign Tim 500");
        // The starting bid is stored by player name as a long.
        assertEquals(500L, ConfigLoad.createAuctionStartingBid.get("Tim"));
        StandIn.run("click Tim 31", "sign Tim 0", "click Tim 31", "sign Tim many");
        // Both 0 and a non-number get the same refusal, and the earlier 500 is kept.
        assertEquals(List.of("The starting bid must be a whole number above 0.", "The starting bid must be a whole number above 0."),
                StandIn.player("Tim").messages.subList(StandIn.player("Tim").messages.size() - 2, StandIn.player("Tim").messages.size()));
        assertEquals(500L, ConfigLoad.createAuctionStartingBid.get("Tim"));

        StandIn.run("click Tim 33", "click Tim 16", "sign Tim 3");
        // A left click on slot 16 takes hours and a right click takes minutes. For example, 3
        // gives 3 * 3600000 ms and 20 gives 20 * 60000 ms.
        assertEquals(3 * 3600000, ConfigLoad.createAuctionDuration.get("Tim"));
        // The fee shown in slot 29's lore is 25 plus a duration part: 30 for 3 hours and 5 for 20
        // minutes.
        assertTrue(StandIn.slot("Tim", 29).getItemMeta().getLore().contains("\u00a77Fee: \u00a76" + (25 + 30) + " coins"));
        StandIn.run("click Tim 33", "click Tim 16 right", "sign Tim 20");
        assertEquals(20 * 60000, ConfigLoad.createAuctionDuration.get("Tim"));
        assertTrue(StandIn.slot("Tim", 29).getItemMeta().getLore().contains("\u00a77Fee: \u00a76" + (25 + 5) + " coins"));
        StandIn.run("click Tim 33", "click Tim 16", "sign Tim 200");
        // 200 hours and 60 minutes are both refused with the same message, and the 20-minute
        // duration stays.
        assertEquals("That duration is not allowed.", StandIn.lastMessage("Tim"));
        StandIn.run("click Tim 33", "click Tim 16 right", "sign Tim 60");
        assertEquals("That duration is not allowed.", StandIn.lastMessage("Tim"));
        assertEquals(20 * 60000, ConfigLoad.createAuctionDuration.get("Tim"));

        Main plugin = (Main) StandIn.server.getPluginManager().getPlugin("AuctionMaster");
        // The limit is switched on in the live config only for this one input and off again at
        // once, so later steps and tests run without it.
        plugin.getConfig().set("use-duration-limit", true);
        StandIn.run("click Tim 33", "click Tim 16", "sign Tim 48");
        plugin.getConfig().set("use-duration-limit", false);
        assertEquals("You cannot create auctions that long, the duration was lowered to your limit.", StandIn.lastMessage("Tim"));
        // The 48 hours asked for are lowered to Tim's 24-hour limit, and the Create Auction menu
        // stays open.
        assertEquals(24 * 3600000, ConfigLoad.createAuctionDuration.get("Tim"));
        assertEquals("Create Auction", StandIn.title("Tim"));
    }

    @Test
    void aCustomBidAboveTheMinimumIsOfferedAndOneTooLowTooDearOrNotANumberIsRefused() throws Exception {
        // Alex's 700 through the sign on Steve's auction sets slot 29's tag to "700 0" and leaves
        // no pending bid.
        StandIn.run("cmd Alex ah view Steve", "click Alex 10", "click Alex 31", "sign Alex 700");
        assertEquals("Auction View", StandIn.title("Alex"));
        assertEquals("700 0", StandIn.tag(StandIn.slot("Alex", 29)));
        assertFalse(ConfigLoad.temporaryBidData.containsKey(StandIn.player("Alex")));
        StandIn.run("click Alex 31", "sign Alex 100");
        // Input that is too low (100), too high (5000) or not a number is refused and leaves the
        // tag at "500 0". 5000 gets bidEditDeny and the other two get notEnoughMoney.
        assertEquals(ConfigLoad.notEnoughMoney.substring(2), StandIn.lastMessage("Alex"));
        assertEquals("500 0", StandIn.tag(StandIn.slot("Alex", 29)));
        StandIn.run("click Alex 31", "sign Alex 5000");
        assertEquals(ConfigLoad.bidEditDeny.substring(2), StandIn.lastMessage("Alex"));
        assertEquals("500 0", StandIn.tag(StandIn.slot("Alex", 29)));
        StandIn.run("click Alex 31", "sign Alex abc");
        assertEquals(ConfigLoad.notEnoughMoney.substring(2), StandIn.lastMessage("Alex"));
        assertEquals("500 0", StandIn.tag(StandIn.slot("Alex", 29)));
        assertFalse(ConfigLoad.temporaryBidData.containsKey(StandIn.player("Alex")));
        // After all these answers, no sign block is left behind.
        assertEquals(Material.AIR, signBlock());
    }

    @Test
    void quittingWithTheEditorOpenRemovesTheSign() throws Exception {
        // Quitter opens the search sign and leaves without answering. The block must then be gone
        // and SignGUI.signLocation empty.
        StandIn.run("join Quitter", "cmd Quitter ah", "click Quitter 11", "click Quitter 48");
        assertEquals(Material.OAK_SIGN, signBlock());
        StandIn.run("quit Quitter");
        assertEquals(Material.AIR, signBlock());
        assertTrue(SignGUI.signLocation.isEmpty());
    }
}
