/*
 * Runs one scenario for auction NPCs under a given hologram plug-in. boot turns auction-npc-use on
 * in config.yml and starts the server. createClickRestartMoveRemove then makes one NPC through /ah
 * npc and one through the npc console line. It clicks them, restarts, moves one and removes the
 * other, comparing titles() with an expected list after each step. titles merges
 * HolographicDisplays holograms with spawned Holograms-plug-in ones into one sorted list of "lines
 * location" strings, so one expected list serves both plug-ins.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.sainttx.holograms.api.HologramPlugin;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;

/** Auction NPCs with their title holograms, for each hologram plug-in. */
class NpcTest {

    /** Boots with Citizens and the hologram plug-in, NPCs switched on in config.yml. */
    static void boot(Path dir, String holograms) throws Exception {
        File config = new File(dir.toFile(), "plugins/AuctionMaster/config.yml");
        // Only the first boot in a folder writes the default config.yml, so the flag is switched
        // once. A later boot in the same folder reuses the edited file, which is how the restart
        // below keeps NPCs on.
        if (!config.exists()) {
            StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault", "Citizens", holograms);
            StandIn.server.stop();
            Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("auction-npc-use: false", "auction-npc-use: true"));
        }
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault", "Citizens", holograms);
        StandIn.run("join Op op", "join Alex", "wait 2.1");
    }

    static List<NPC> npcs() {
        List<NPC> npcs = new ArrayList<>();
        // Copies the registry into a list so callers can count NPCs and pick them by index in
        // registry order.
        CitizensAPI.getNPCRegistry().forEach(npcs::add);
        return npcs;
    }

    /** The shown title lines and their heights above the NPC at 64, for the present plug-in. */
    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Hologram h : HologramsAPI.all())
            titles.add(h.getLines() + " " + h.getLocation());
        // The Holograms plug-in is read through its own API only when it is loaded, and unspawned
        // holograms are skipped. Its first line's raw text is wrapped in brackets to match how a
        // HolographicDisplays line list prints.
        if (StandIn.server.getPluginManager().getPlugin("Holograms") != null)
            for (com.sainttx.holograms.api.Hologram h : ((HologramPlugin) StandIn.server.getPluginManager().getPlugin("Holograms"))
                    .getHologramManager().getActiveHolograms().values())
                if (h.isSpawned())
                    titles.add("[" + h.getLines().get(0).getRaw() + "] " + h.getLocation());
        // Natural string order makes the comparison independent of creation order; for example,
        // world(0.5, ...) sorts before world(20.0, ...).
        titles.sort(null);
        return titles;
    }

    static void createClickRestartMoveRemove(Path dir, String holograms, double height) throws Exception {
        boot(dir, holograms);
        StandIn.run("cmd Op ah npc", "npc create 20 64 20 &r&6Auctioneer", "wait 2.1");
        // Two NPCs: one from /ah npc at the Op's spot and one from the console line at 20, 64, 20.
        assertEquals(2, npcs().size());
        // An NPC made outside /ah npc gets its title when the plug-in next starts.
        String line = "[\u00a7e\u00a7lAUCTION HOUSE] world(";
        // The single expected title is over the /ah npc NPC at x and z 0.5.
        assertEquals(List.of(line + "0.5, " + height + ", 0.5)"), titles());

        // Right-clicking the first NPC and left-clicking the second both open the Auction House
        // menu. Closing in between makes each check see a newly opened menu.
        StandIn.run("npc right Alex " + npcs().get(0).getId());
        assertEquals("Auction House", StandIn.title("Alex"));
        StandIn.run("close Alex", "npc left Alex " + npcs().get(1).getId());
        assertEquals("Auction House", StandIn.title("Alex"));
        ((Main) StandIn.server.getPluginManager().getPlugin("AuctionMaster")).getConfig().set("auction-use-permission", "auction.use");
        // Once auction-use-permission is set in the live config, Alex, who joined without op, is
        // refused and no menu opens.
        StandIn.run("close Alex", "npc right Alex " + npcs().get(0).getId());
        assertFalse(StandIn.player("Alex").hasMenuOpen());
        assertEquals("You do not have permission to use the auction house.", StandIn.lastMessage("Alex"));

        StandIn.server.stop();
        // Rebooting in the same folder keeps both NPCs, and the console-made one now has its title
        // at 20, 20 too.
        boot(dir, holograms);
        assertEquals(List.of(line + "0.5, " + height + ", 0.5)", line + "20.0, " + height + ", 20.0)"), titles());

        StandIn.run("npc move " + npcs().get(0).getId() + " 10 64 10");
        // contains is used instead of equals, and the list itself is the failure message, so a
        // mismatch shows every title seen.
        assertTrue(titles().contains(line + "10.0, " + height + ", 10.0)"), titles().toString());
        StandIn.run("npc remove " + npcs().get(1).getId());
        // After the second NPC is removed, only the moved title remains and one NPC is left in the
        // registry.
        assertEquals(List.of(line + "10.0, " + height + ", 10.0)"), titles());
        assertEquals(1, npcs().size());
    }
}
