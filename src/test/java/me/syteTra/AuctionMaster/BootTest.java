/*
 * Boots the plugin on a fresh 1.15.2 server and checks that every default config and menu file is
 * written with content. It then deletes the saved data file and stops the server, which must write
 * it again with ten lines.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest {
    @TempDir
    Path dir;

    @Test
    void enablesWithItsDefaultFilesAndSavesTheAuctionsOnStop() throws Exception {
        CraftServer server = StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        assertTrue(server.getPluginManager().isPluginEnabled("AuctionMaster"));
        File folder = new File(dir.toFile(), "plugins/AuctionMaster");
        for (String file : new String[]{"config.yml", "bids_related.yml", "auctions_manager.yml", "currency.yml", "admin_config.yml",
                "sounds.yml", "menus/weapons.yml", "menus/armor.yml", "menus/tools.yml", "menus/blocks.yml", "menus/consumables.yml", "menus/others.yml"})
            assertTrue(new File(folder, file).length() > 0, file);
        File data = new File(folder, "database/data.txt");
        // Deleting first proves that the file read below was written by the stop.
        assertTrue(data.delete());
        server.stop();
        assertEquals(10, Files.readAllLines(data.toPath()).size());
    }
}
