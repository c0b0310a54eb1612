/*
 * Tests the /ah command forms and the currency backends on a 1.15.2 server loaded with Vault,
 * Skript, TokenManager and PlayerPoints. Settings changed here (the use permission, currency.yml,
 * the menu title) are put back at the end of each test, since the server and players are shared by
 * the whole class. Reloading through "ah reload" is how each changed file takes effect.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import ch.njol.skript.variables.Variables;
import me.realized.tokenmanager.api.TokenManager;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault", "Skript", "TokenManager", "PlayerPoints");
        StandIn.run("join Steve", "join Alex");
    }

    @Test
    void ahOpensTheMainMenuOnlyWithTheConfiguredPermission() throws Exception {
        StandIn.run("cmd Steve ah");
        assertEquals("Auction House", StandIn.title("Steve"));
        Main plugin = (Main) StandIn.server.getPluginManager().getPlugin("AuctionMaster");
        // Changing the in-memory config is enough for the next /ah to check the permission.
        plugin.getConfig().set("auction-use-permission", "auction.use");
        // The menu is closed first so the hasMenuOpen check below is not met by a menu left open
        // earlier.
        StandIn.run("close Alex", "cmd Alex ah");
        assertEquals("You do not have permission to use the auction house.", StandIn.lastMessage("Alex"));
        assertFalse(StandIn.player("Alex").hasMenuOpen());
        StandIn.run("perm Alex auction.use", "cmd Alex ah");
        assertEquals("Auction House", StandIn.title("Alex"));
        // Put back to "none" so the other tests can open the menu without the permission.
        plugin.getConfig().set("auction-use-permission", "none");
    }

    @Test
    void viewAndDeliveryForms() throws Exception {
        StandIn.run("cmd Alex ah view");
        assertEquals("Usage: /ah view <player>", StandIn.lastMessage("Alex"));
        StandIn.run("cmd Alex ah view Nobody");
        assertEquals("That player has no running auctions.", StandIn.lastMessage("Alex"));
        StandIn.run("cmd Alex ah delivery");
        assertEquals("Delivery", StandIn.title("Alex"));
        // Slot 7 of the delivery menu holds the background item when Alex has nothing to collect.
        assertEquals(ConfigLoad.backgroundItem, StandIn.slot("Alex", 7));
        // The console form is run too, with no assertion after it.
        StandIn.run("cmd console ah delivery");
    }

    @Test
    void moneyRoundTripOnEachBackend() throws Exception {
        File currency = new File(dir.toFile(), "plugins/AuctionMaster/currency.yml");
        Player steve = StandIn.player("Steve");
        for (String type : new String[]{"vault", "skript", "TokenManager", "PlayerPoints"}) {
            // Each pass selects one backend and reloads; Vault and the Skript variable are both
            // set to 1000 before the round trip.
            Files.writeString(currency.toPath(), "currency-type: " + type + "\nskript-variable: \"money::%player%\"\n");
            StandIn.run("cmd console ah reload", "money Steve 1000", "var money::Steve 1000");
            // 1000 - 300 + 50 = 750, so hasMoney must hold for 750 and fail for 751.
            Currency.removeMoney(steve, 300);
            Currency.addMoney(steve, 50);
            assertTrue(Currency.hasMoney(steve, 750));
            assertFalse(Currency.hasMoney(steve, 751));
            long vault = StandIn.vault("Steve");
            long skript = (Long) Variables.getVariable("money::Steve", null, false);
            long tokens = ((TokenManager) StandIn.server.getPluginManager().getPlugin("TokenManager")).getTokens(steve).getAsLong();
            long points = ((PlayerPoints) StandIn.server.getPluginManager().getPlugin("PlayerPoints")).getAPI().look(steve.getUniqueId());
            // Exactly one backend may read 750, and the next line requires it to be the one
            // selected, so the calls touched no other backend.
            assertEquals(1, (vault == 750 ? 1 : 0) + (skript == 750 ? 1 : 0) + (tokens == 750 ? 1 : 0) + (points == 750 ? 1 : 0), type);
            assertEquals(750, type.equals("vault") ? vault : type.equals("skript") ? skript : type.equals("TokenManager") ? tokens : points);
        }
        Path config = dir.resolve("plugins/AuctionMaster/config.yml");
        String text = Files.readString(config);
        // Editing the file and reloading must change the main menu title.
        Files.writeString(config, text.replace("&8Auction House", "&8EDITED House"));
        StandIn.run("cmd console ah reload", "cmd Steve ah");
        assertEquals("EDITED House", StandIn.title("Steve"));
        // The original text is restored and reloaded so later tests see the default title.
        Files.writeString(config, text);
        StandIn.run("cmd console ah reload");
    }
}
