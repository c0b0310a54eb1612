/*
 * With ProtocolLib but no Vault loaded, /ah does not open. Commands.currencyType is 1, Steve is
 * told that no currency plugin was found, and no menu opens.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoCurrencyTest {
    @TempDir
    Path dir;

    @Test
    void withoutTheChosenCurrencyPluginTheAuctionHouseStaysClosed() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib");
        StandIn.run("join Steve", "cmd Steve ah");
        assertEquals(1, Commands.currencyType);
        assertEquals("No currency plugin was found, the auction house is closed.", StandIn.lastMessage("Steve"));
        assertFalse(StandIn.player("Steve").hasMenuOpen());
    }
}
