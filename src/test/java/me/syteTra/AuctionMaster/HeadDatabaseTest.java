/*
 * Checks that a weapons menu icon set to skull:1234 stays unset right after startup when
 * HeadDatabase is loaded, and becomes a player head with that id and the Weapons name after a
 * short wait. A first boot writes the default menu files, the icon is edited on disk, and a second
 * boot reads the edited file.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Material;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeadDatabaseTest {
    @TempDir
    Path dir;

    @Test
    void aSkullIconBecomesTheHeadOnceHeadDatabaseHasLoaded() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault", "HeadDatabase");
        StandIn.server.stop();
        File weapons = new File(dir.toFile(), "plugins/AuctionMaster/menus/weapons.yml");
        Files.writeString(weapons.toPath(), Files.readString(weapons.toPath()).replace("\"276\"", "\"skull:1234\""));
        // Clears static state left by the first boot, so the null check below sees only what the
        // second boot did.
        utils.headApi = null;
        CategoryManager.weapons = null;
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault", "HeadDatabase");
        assertNull(CategoryManager.weapons);
        // The icon is filled in only after this 1.1-second wait, so the earlier assertNull and the
        // checks below depend on this order.
        StandIn.run("wait 1.1");
        assertEquals(Material.PLAYER_HEAD, CategoryManager.weapons.getType());
        assertEquals("hdb-1234", ((SkullMeta) CategoryManager.weapons.getItemMeta()).getOwner());
        assertEquals(utils.chat("&aWeapons"), CategoryManager.weapons.getItemMeta().getDisplayName());
    }
}
