/*
 * On a 1.8.8 server, checks that text typed into the sign editor still reaches AuctionMaster. A
 * whole number sets the starting bid. Text that is not a number is refused with a message and the
 * same menu stays open. This holds both when creating an auction and when bidding on one.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.utils.ConfigLoad;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegacySignTest {
    @TempDir
    Path dir;

    @Test
    void onOneEightTheTypedLineComesAsChatComponents() throws Exception {
        StandIn.start(dir, "1.8.8", "ProtocolLib", "Vault");
        StandIn.run("join Steve");
        Meniu.openCreateAuction(StandIn.player("Steve"));
        StandIn.run("click Steve 31", "sign Steve 700");
        assertEquals(700L, ConfigLoad.createAuctionStartingBid.get("Steve"));
        // Non-numeric input leaves the earlier 700 in place and keeps Create Auction open.
        StandIn.run("click Steve 31", "sign Steve cheap");
        assertEquals("The starting bid must be a whole number above 0.", StandIn.lastMessage("Steve"));
        assertEquals("Create Auction", StandIn.title("Steve"));

        StandIn.run("join Alex", "money Steve 1000", "money Alex 1000");
        CreateAndBrowseTest.sell("Steve", "diamond_sword", 500, 6);
        // Alex opens Steve's listings by name, so the id sell returns is not needed here.
        StandIn.run("cmd Alex ah view Steve", "click Alex 10", "click Alex 31", "sign Alex abc");
        assertEquals(ConfigLoad.notEnoughMoney.substring(2), StandIn.lastMessage("Alex"));
        assertEquals("Auction View", StandIn.title("Alex"));
        // A refused bid leaves no pending entry for Alex in temporaryBidData.
        assertFalse(ConfigLoad.temporaryBidData.containsKey(StandIn.player("Alex")));
    }
}
