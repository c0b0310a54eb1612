/*
 * Helpers that boot a CraftServer on a test folder and drive it with console lines. They read back
 * a player's open menu title, a slot's item, an item's AuctionMaster NBT string, the last chat
 * message and the Vault balance. Every helper acts on the server from the most recent start call.
 */
package me.syteTra.AuctionMaster;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import me.syteTra.AuctionMaster.utils.NBT.NBTItem;

import org.bukkit.craftbukkit.v1_15_R1.CraftServer;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;

/**
 * Boots the stand-in server in a folder with the plug-in from target/classes, and reads what a
 * player sees.
 */
final class StandIn {
    /**
     * Replaced by each start; tests that boot twice call stop on the old server before starting
     * again.
     */
    static CraftServer server;

    private StandIn() {
    }

    static CraftServer start(Path folder, String version, String... plugins) throws Exception {
        server = new CraftServer(folder.toFile(), version, List.of(plugins));
        server.start(new File("target/classes"));
        return server;
    }

    /** Runs console lines, each followed by a tick. */
    static void run(String... lines) throws InterruptedException {
        for (String line : lines)
            server.executeLine(line);
    }

    static CraftPlayer player(String name) {
        return server.player(name);
    }

    static String title(String name) {
        // Removes each section sign and the character after it, so "§aAuction House" compares as
        // "Auction House"; with no menu open the result is an empty string.
        return player(name).hasMenuOpen() ? player(name).getOpenInventory().getTitle().replaceAll("\u00a7.", "") : "";
    }

    static ItemStack slot(String name, int slot) {
        return player(name).getOpenInventory().getTopInventory().getItem(slot);
    }

    static String tag(ItemStack item) {
        // Reads the string stored under the AuctionMaster key of the item's NBT, as used for
        // search text and bid tags.
        return new NBTItem(item).getString("AuctionMaster");
    }

    static String lastMessage(String name) {
        List<String> messages = player(name).messages;
        // An empty string when the player has received no messages.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    static long vault(String name) {
        // The balance is cast to long, so any fractional part is dropped.
        return (long) net.milkbowl.vault.Vault.BANK.getBalance(player(name));
    }
}
