/*
 * Checks what ConfigLoad and the helpers it relies on produce on a 1.15.2 server: the category
 * icons, a save and reload of every auction map, NBT entries kept through Base64, legacy ids,
 * duration wording and the per-permission duration limit. The save test writes state with
 * Database.saveToFile, clears part of it, and rebuilds it by constructing ConfigLoad again, which
 * reloads from disk and refills the category sort lists.
 */
package me.syteTra.AuctionMaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.syteTra.AuctionMaster.utils.CategoryManager;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Database;
import me.syteTra.AuctionMaster.utils.IDLibrary.IDLibrary;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigLoadTest {
    @TempDir
    static Path dir;

    static Main plugin;

    @BeforeAll
    static void boot() throws Exception {
        StandIn.start(dir, "1.15.2", "ProtocolLib", "Vault");
        plugin = (Main) StandIn.server.getPluginManager().getPlugin("AuctionMaster");
    }

    @Test
    void enableLoadsTheSixCategoryIconsWithTheirNamesAndLore() {
        ItemStack[] icons = {CategoryManager.weapons, CategoryManager.armor, CategoryManager.tools, CategoryManager.consumables,
                CategoryManager.blocks, CategoryManager.others};
        Material[] materials = {Material.DIAMOND_SWORD, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_PICKAXE, Material.BREAD,
                Material.GRASS_BLOCK, Material.NETHER_STAR};
        String[] names = {"Weapons", "Armor", "Tools", "Consumables", "Blocks", "Others"};
        for (int i = 0; i < 6; i++) {
            assertEquals(materials[i], icons[i].getType());
            // Names and lore come from the default menu files with their colour codes translated.
            assertEquals(utils.chat("&a" + names[i]), icons[i].getItemMeta().getDisplayName());
            assertEquals(Arrays.asList(utils.chat("&7Browse the " + names[i].toLowerCase() + " for sale."), " ",
                    utils.chat("&eClick to view items!")), icons[i].getItemMeta().getLore());
        }
    }

    @Test
    void saveAndLoadKeepTheAuctionsBidsOwnMapsPendingAuctionsAndNextID() throws Exception {
        // The item carries an NBT entry so the test can check that the Base64 in the record keeps
        // it.
        NBTItem tagged = new NBTItem(new ItemStack(Material.DIAMOND_SWORD));
        tagged.setString("AuctionMaster", "7 100 3600000 Steve");
        // Record layout: 0 top bid, 1 end time in ms, 2 seller, 3 item as Base64, 4 bid count, 5
        // top bidder, 6 null, 7 display name.
        ArrayList<String> record = new ArrayList<>(Arrays.asList("150", String.valueOf(System.currentTimeMillis() + 3600000), "Steve",
                utils.itemToBase64(tagged.getItem()), "1", "Alex", null, "Diamond Sword"));
        ConfigLoad.auctionItems.put(7, record);
        ConfigLoad.auctionBidHistory.put(7, new ArrayList<>(List.of("1000 150 Alex")));
        ConfigLoad.ownAuctions.put("steve", new ArrayList<>(List.of(7)));
        ConfigLoad.ownBids.put("Alex", new ArrayList<>(List.of(7)));
        ConfigLoad.createAuctionItem.put("Bob", new ItemStack(Material.BREAD, 5));
        ConfigLoad.createAuctionStartingBid.put("Bob", 250L);
        ConfigLoad.createAuctionDuration.put("Bob", 60000);
        // ID is the next ID to hand out, one above auction 7.
        ConfigLoad.ID = 8;
        Database.IDGaps = new ArrayList<>(List.of(3));
        Database.saveToFile(plugin);

        // Only some maps are cleared; the assertions that follow check them after the load.
        ConfigLoad.auctionItems.clear();
        ConfigLoad.createAuctionItem.clear();
        ConfigLoad.ID = 0;
        new ConfigLoad(plugin);

        // Only the first six of the thirteen digits of the end time are compared, so it need only
        // match above the 10^7 ms place.
        assertEquals(Arrays.asList("150", record.get(1).substring(0, 6)), Arrays.asList(ConfigLoad.auctionItems.get(7).get(0),
                ConfigLoad.auctionItems.get(7).get(1).substring(0, 6)));
        assertEquals(record.subList(2, 8), ConfigLoad.auctionItems.get(7).subList(2, 8));
        assertEquals("7 100 3600000 Steve", new NBTItem(utils.itemFromBase64(ConfigLoad.auctionItems.get(7).get(3))).getString("AuctionMaster"));
        assertEquals(List.of("1000 150 Alex"), ConfigLoad.auctionBidHistory.get(7));
        assertEquals(List.of(7), ConfigLoad.ownAuctions.get("steve"));
        assertEquals(List.of(7), ConfigLoad.ownBids.get("Alex"));
        assertEquals(new ItemStack(Material.BREAD, 5), ConfigLoad.createAuctionItem.get("Bob"));
        assertEquals(250L, ConfigLoad.createAuctionStartingBid.get("Bob"));
        assertEquals(60000, ConfigLoad.createAuctionDuration.get("Bob"));
        assertEquals(List.of(3), Database.IDGaps);
        assertEquals(8, ConfigLoad.ID);
        // Loading puts the diamond sword in the weapons list sorted by money.
        assertEquals(List.of(7), CategoryManager.weaponsByMoney);
    }

    @Test
    void nbtStringSurvivesBase64() throws Exception {
        NBTItem item = new NBTItem(new ItemStack(Material.BREAD, 3));
        item.setString("AuctionMaster", "12 500 3600000 Steve");
        ItemStack copy = utils.itemFromBase64(utils.itemToBase64(item.getItem()));
        assertEquals("12 500 3600000 Steve", new NBTItem(copy).getString("AuctionMaster"));
        // An item with no NBT compound reads as "".
        assertEquals("", new NBTItem(new ItemStack(Material.BREAD)).getString("AuctionMaster"));
    }

    @Test
    void idLibraryMapsLegacyIdsWithAndWithoutData() {
        // The number after the colon selects the variant of the legacy id.
        assertEquals(Material.RED_STAINED_GLASS_PANE, IDLibrary.getMaterial("160:14"));
        assertEquals(Material.YELLOW_TERRACOTTA, IDLibrary.getMaterial("159:4"));
        assertEquals(Material.DIAMOND_SWORD, IDLibrary.getMaterial("276"));
    }

    @Test
    void durationsInWords() {
        assertEquals("45 seconds", ConfigLoad.fromMiliseconds(45000));
        assertEquals("30 minutes", ConfigLoad.fromMiliseconds(30 * 60000));
        assertEquals("1 hour", ConfigLoad.fromMiliseconds(3600000));
        // 24 hours stays in hours; 48 hours is given in days.
        assertEquals("24 hours", ConfigLoad.fromMiliseconds(24 * 3600000));
        assertEquals("2 days", ConfigLoad.fromMiliseconds(48 * 3600000));
        // (26 × 60 + 3) × 60 + 4 seconds is 1 day 2 h 3 min 4 s, each unit shown.
        assertEquals("1d 2h 3m 4s", ConfigLoad.fromMilisecondsAuction(((26 * 60 + 3) * 60 + 4) * 1000L));
        // A zero unit between two shown ones is kept as "0m", while leading zero units such as
        // days are dropped.
        assertEquals("5h 0m 9s", ConfigLoad.fromMilisecondsAuction((5 * 3600 + 9) * 1000L));
        assertEquals("2m 0s", ConfigLoad.fromMilisecondsAuction(120000));
        // A time already past shows as "0s".
        assertEquals("0s", ConfigLoad.fromMilisecondsAuction(-5000));
    }

    @Test
    void maximumDurationFollowsThePermissions() throws Exception {
        StandIn.run("join Vip", "join Plain", "join Boss op", "perm Vip auctionmaster.duration.vip");
        assertEquals(48, ConfigLoad.getMaximumDuration(StandIn.player("Vip")));
        assertEquals(24, ConfigLoad.getMaximumDuration(StandIn.player("Plain")));
        // An operator gets -1 rather than a number of hours.
        assertEquals(-1, ConfigLoad.getMaximumDuration(StandIn.player("Boss")));
    }
}
