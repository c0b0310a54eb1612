/*
 * Builds and handles two staff menus: the delivery composer and the Manage Auction menu of a
 * running auction. Values are typed on signs opened with SignGUI: modes 5 and 6 for the player
 * name and the coins, and -1 and -2 for the auction time. The composer keeps the player name in
 * the "AuctionMaster" NBT tag of slot 4 and the coins in "AuctionMaster1" of slot 10. Pressing
 * send reads both tags, serializes slots 18 to 53 and passes everything to Delivery.addDelivery.
 * Before the coins sign opens, the menu is parked in ConfigLoad.temporaryInventory so that onClose
 * leaves its items in place.
 */
package me.syteTra.AuctionMaster.meniu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.SignGUI.SignGUI;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The staff's menus: the delivery composer (player name in slot 4, coins in slot 10, send in slot
 * 16, items in slots 18 to 53) and the time editor of a running auction.
 */
public class AdminMeniu implements Listener {

    /**
     * Loaded from admin_config.yml in the constructor. Commands and MeniuEvents read it too, so
     * this class must be constructed before a command or menu click reaches them.
     */
    public static FileConfiguration adminCfg;

    private static Main plugin;

    public AdminMeniu(Main plugin) {
        AdminMeniu.plugin = plugin;
        adminCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "admin_config.yml"));
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Checked again on each click and menu open, so a staff member who loses the permission while
     * a menu is open is stopped at the next click.
     */
    private static boolean isAdmin(Player p) {
        if (p.hasPermission(adminCfg.getString("admin-permission")))
            return true;
        p.sendMessage(utils.chat(adminCfg.getString("no-permission-message")));
        return false;
    }

    /**
     * Clones the base so the shared ConfigLoad item is left unchanged. The same value fills
     * %player% in the name and %coins% in each lore line; for example, the coins button passes
     * "0", so its lore shows 0 coins.
     */
    private static ItemStack button(ItemStack base, String name, String loreKey, String value) {
        ItemStack item = base.clone();
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(utils.chat(adminCfg.getString(name)).replace("%player%", value));
        ArrayList<String> lore = new ArrayList<>();
        for (String line : adminCfg.getStringList(loreKey))
            lore.add(utils.chat(line).replace("%coins%", value));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static void openAdminDelivery(Player p, String name) {
        if (!isAdmin(p))
            return;
        Inventory menu = Bukkit.createInventory(null, 54, utils.chat(adminCfg.getString("delivery-admin-menu-name")));
        // The top two rows are background. Slots 18 to 53 stay empty to hold the items being sent.
        for (int i = 0; i < 18; i++)
            menu.setItem(i, ConfigLoad.backgroundItem);
        // The button shows "?" when no name is given, while the tag holds "", which is what the
        // send button tests for.
        NBTItem nameItem = new NBTItem(button(ConfigLoad.searchItem, "delivery-name-item-name", "delivery-name-item-lore", name == null ? "?" : name));
        nameItem.setString("AuctionMaster", name == null ? "" : name);
        menu.setItem(4, nameItem.getItem());
        NBTItem coinsItem = new NBTItem(button(ConfigLoad.collectAuction, "delivery-coins-item-name", "delivery-coins-item-lore", "0"));
        // Coins start at "0". The coins sign writes the amount typed into this tag.
        coinsItem.setString("AuctionMaster1", "0");
        menu.setItem(10, coinsItem.getItem());
        menu.setItem(16, button(ConfigLoad.confirmAuction, "delivery-send-item-name", "delivery-send-item-lore", ""));
        p.openInventory(menu);
    }

    public static void openAdminManageNotEnded(Player p, ItemStack auctionItem) {
        if (!isAdmin(p))
            return;
        Inventory menu = Bukkit.createInventory(null, 27, utils.chat(adminCfg.getString("manage-auction-menu-name")));
        // The whole menu is filled with background first, and the four buttons then overwrite
        // their slots.
        for (int i = 0; i < 27; i++)
            menu.setItem(i, ConfigLoad.backgroundItem);
        menu.setItem(11, button(ConfigLoad.durationItem, "set-time-item-name", "set-time-item-lore", ""));
        // The auction item keeps its NBT tag, and onClick reads the auction ID back from it.
        menu.setItem(13, auctionItem);
        menu.setItem(15, button(ConfigLoad.customTime, "edit-time-item-name", "edit-time-item-lore", ""));
        menu.setItem(22, ConfigLoad.goBackItem);
        p.openInventory(menu);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) throws IOException {
        String title = e.getView().getTitle();
        // Both menus are recognised only by their translated titles, so two config titles that are
        // equal would make them indistinguishable.
        boolean delivery = title.equals(utils.chat(adminCfg.getString("delivery-admin-menu-name")));
        if (!delivery && !title.equals(utils.chat(adminCfg.getString("manage-auction-menu-name"))))
            return;
        // The click is cancelled before the permission check, so even a denied player cannot move
        // items here.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        ItemStack clicked = e.getCurrentItem();
        if (clicked == null || !isAdmin(p))
            return;
        Inventory menu = e.getInventory();
        // The raw slot counts the top menu first. In the 54-slot composer, 54 and above are the
        // admin's own inventory.
        int slot = e.getRawSlot();
        if (!delivery) {
            // The tag's first word is the auction ID; for example, "17 500 3600000 Steve" gives
            // 17.
            Integer auctionID = Integer.parseInt(new NBTItem(menu.getItem(13)).getString("AuctionMaster").split(" ")[0]);
            if (slot == 11 || slot == 15) {
                // The ID is stored per player so the sign handler knows which auction to change.
                // Slot 11 opens mode -1 and slot 15 opens mode -2.
                ConfigLoad.editingAuctionID.put(p, auctionID);
                SignGUI.openSign(p, slot == 11 ? -1 : -2, null);
            } else if (slot == 22) {
                Meniu.openBrowseAuction(p, "weapons", null);
            }
        } else if (slot >= 54) {
            // An item from the admin's own inventory goes into the first free item slot.
            for (int i = 18; i < 54; i++)
                if (menu.getItem(i) == null) {
                    // e.getSlot is the index in the admin's own inventory, unlike the raw slot, so
                    // the item is cleared from the right place. When all 36 item slots are full,
                    // nothing moves.
                    menu.setItem(i, clicked);
                    p.getInventory().setItem(e.getSlot(), null);
                    break;
                }
        } else if (slot >= 18) {
            // Clicking an item in slots 18 to 53 hands it back to the admin's inventory.
            p.getInventory().addItem(clicked);
            menu.setItem(slot, null);
        } else if (slot == 4) {
            SignGUI.openSign(p, 5, null);
        } else if (slot == 10) {
            // The menu is parked so onClose ignores it while the sign covers it, and so the coins
            // typed can be written back into it.
            ConfigLoad.temporaryInventory.put(p, menu);
            SignGUI.openSign(p, 6, null);
        } else if (slot == 16) {
            String name = new NBTItem(menu.getItem(4)).getString("AuctionMaster");
            if (name.isEmpty()) {
                p.sendMessage(utils.chat(adminCfg.getString("delivery-no-player-message")));
                return;
            }
            String coins = new NBTItem(menu.getItem(10)).getString("AuctionMaster1");
            String items = "";
            // The items are joined with single spaces, e.g. three items become "A B C". Each slot
            // is emptied so that onClose, which fires on closeInventory, has nothing to return.
            for (int i = 18; i < 54; i++)
                if (menu.getItem(i) != null) {
                    items = items.isEmpty() ? utils.itemToBase64(menu.getItem(i)) : items + " " + utils.itemToBase64(menu.getItem(i));
                    menu.setItem(i, null);
                }
            // An empty coins tag counts as 0.
            Delivery.addDelivery(name, items, coins.isEmpty() ? 0 : Long.parseLong(coins));
            // The item count in the log comes from splitting the joined string, so 0 items are
            // logged when it is empty.
            Delivery.transitFunction("[Admin] " + p.getName() + " sent " + (items.isEmpty() ? 0 : items.split(" ").length)
                    + " items and " + (coins.isEmpty() ? "0" : coins) + " coins to " + name);
            p.sendMessage(utils.chat(adminCfg.getString("delivery-sent-message").replace("%player%", name)));
            p.closeInventory();
        }
    }

    /**
     * Items left in the composer go back to the admin when it closes, unless it is only hidden
     * while the coins are typed.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // Only the composer's title matters here. A player whose menu is parked while typing coins
        // keeps the items in it.
        if (!e.getView().getTitle().equals(utils.chat(adminCfg.getString("delivery-admin-menu-name")))
                || ConfigLoad.temporaryInventory.containsKey(e.getPlayer()))
            return;
        // Every item still in slots 18 to 53 goes back to the closing player, and the slot is
        // emptied.
        for (int i = 18; i < 54; i++)
            if (e.getInventory().getItem(i) != null) {
                e.getPlayer().getInventory().addItem(e.getInventory().getItem(i));
                e.getInventory().setItem(i, null);
            }
    }
}
