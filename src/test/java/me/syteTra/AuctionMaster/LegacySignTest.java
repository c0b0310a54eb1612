package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        StandIn.run("click Steve 31", "sign Steve cheap");
        assertEquals("The starting bid must be a whole number above 0.", StandIn.lastMessage("Steve"));
        assertEquals("Create Auction", StandIn.title("Steve"));
    }
}
