/*
 * Stores staff deliveries per player and pays them out from the delivery menu. addDelivery merges
 * into an existing entry by appending items and adding coins, and every change is saved to the
 * file at once. The click handler reads an "items---coins" string from the NBT tag of slot 4 in
 * the nine-slot dispenser menu. It checks that the player has one empty slot per item, removes the
 * stored entry, then gives the items and coins. transitFunction is the append-only log that the
 * admin composer writes to.
 */
package me.syteTra.AuctionMaster.meniu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Deliveries from the staff to players: "items---coins" by lower-cased player name, items as
 * space-separated Base64, kept in database/deliveries.yml. Also the admin log.
 */
public class Delivery implements Listener {

    private static Main plugin;

    private static File deliveriesFile;

    private static FileConfiguration deliveries;

    public Delivery(Main plugin) {
        Delivery.plugin = plugin;
        deliveriesFile = new File(plugin.getDataFolder(), "database/deliveries.yml");
        deliveries = YamlConfiguration.loadConfiguration(deliveriesFile);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * The player's delivery as "items---coins", or null when there is none.
     */
    public static String getDelivery(String name) {
        // Keys are lower-cased, so "Steve" and "steve" share one delivery.
        return deliveries.getString(name.toLowerCase());
    }

    /**
     * Adds items (space-separated Base64, may be empty) and coins to the player's delivery.
     */
    public static void addDelivery(String name, String items, long coins) {
        String existing = getDelivery(name);
        if (existing != null) {
            // Merging example: a stored "A B---50" plus items "C" and 20 coins becomes "A B
            // C---70". A stored "---50" has an empty item part, so the new items are kept as
            // given.
            String oldItems = existing.split("---")[0];
            if (!oldItems.isEmpty())
                items = items.isEmpty() ? oldItems : oldItems + " " + items;
            coins += Long.parseLong(existing.split("---")[1]);
        }
        // With no items at all, the stored value is just "---" and the coins, e.g. "---70".
        deliveries.set(name.toLowerCase(), items + "---" + coins);
        save();
    }

    public static void removeDelivery(String name) {
        // Setting a key to null removes it from the YAML section.
        deliveries.set(name.toLowerCase(), null);
        save();
    }

    /**
     * Each change writes the whole file. When writing fails, only a log line is written and the
     * in-memory entry stays as it is.
     */
    private static void save() {
        try {
            deliveries.save(deliveriesFile);
        } catch (IOException e) {
            plugin.getLogger().info("Could not save the deliveries.");
        }
    }

    /**
     * Appends the line with a time stamp to transit-log.txt in the data folder.
     */
    public static void transitFunction(String line) {
        // FileWriter opens in append mode, and try-with-resources closes the writer even when
        // println fails.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(plugin.getDataFolder(), "transit-log.txt"), true))) {
            out.println("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + line);
        } catch (IOException e) {
            plugin.getLogger().info("Could not write the log: " + line);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Both the dispenser type and the title must match, so another dispenser menu with the
        // same title is not handled here.
        if (e.getView().getType() != InventoryType.DISPENSER || !e.getView().getTitle().equals(utils.chat(plugin.getConfig().getString("delivery-menu-name"))))
            return;
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        ItemStack clicked = e.getCurrentItem();
        // Raw slots 9 and above are the player's own inventory, and clicks there are cancelled but
        // otherwise ignored.
        if (clicked == null || e.getRawSlot() >= 9)
            return;
        // Slot 7 acts as go-back only when it holds the go-back item.
        if (e.getRawSlot() == 7 && clicked.isSimilar(ConfigLoad.goBackItem)) {
            Meniu.openMeniuPrincipal(p);
        } else if (e.getRawSlot() == 4) {
            String data = new NBTItem(clicked).getString("AuctionMaster");
            // A slot 4 item without "---" in its tag holds no delivery.
            if (!data.contains("---"))
                return;
            List<ItemStack> items = new ArrayList<>();
            try {
                // An empty item part splits to one empty string, which is skipped, so a coins-only
                // delivery gives no items.
                for (String item : data.split("---")[0].split(" "))
                    if (!item.isEmpty())
                        items.add(utils.itemFromBase64(item));
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            // Only fully empty slots count, so partly filled stacks do not make room; for example,
            // 3 delivered items need 3 empty slots.
            int free = 0;
            for (ItemStack slot : p.getInventory().getContents())
                if (slot == null)
                    free++;
            if (free < items.size()) {
                p.sendMessage(utils.chat(plugin.getConfig().getString("delivery-no-space-message").replace("%slots%", String.valueOf(items.size()))));
                return;
            }
            // The stored entry is removed before anything is given, and the menu is rebuilt from
            // storage afterwards.
            removeDelivery(p.getName());
            for (ItemStack item : items)
                p.getInventory().addItem(item);
            Currency.addMoney(p, Long.parseLong(data.split("---")[1]));
            p.sendMessage(utils.chat(plugin.getConfig().getString("delivery-collected-message")));
            // Reopens with the same go-back choice: true when slot 7 did not hold the go-back
            // item.
            Meniu.openDeliveryMenu(p, !ConfigLoad.goBackItem.isSimilar(e.getInventory().getItem(7)));
        }
    }
}
