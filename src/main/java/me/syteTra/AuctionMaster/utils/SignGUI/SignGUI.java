/*
 * Collects one line of typed input from a player through the client's sign editor and hands it to
 * the auction menus. openSign places a sign block beside the player and stores its location in
 * signLocation. It also stores either an input mode in ConfigLoad.editingSign or pending bid data
 * in ConfigLoad.temporaryBidData, then sends an OPEN_SIGN_EDITOR packet, so it has to run before
 * the player's UPDATE_SIGN packet can be handled. A listener added by registerSignUpdateListener
 * or registerSignUpdateListener_1_9 catches that packet, removes the sign, and parses the first
 * line by the stored mode or bid data. It then updates the shared ConfigLoad maps and reopens a
 * menu; the two listeners differ only in how they read the line.
 */
package me.syteTra.AuctionMaster.utils.SignGUI;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;

import java.io.File;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;

import javax.script.ScriptException;

import me.syteTra.AuctionMaster.meniu.AdminMeniu;
import me.syteTra.AuctionMaster.meniu.Delivery;
import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.Currency;
import me.syteTra.AuctionMaster.utils.NBT.NBTItem;
import me.syteTra.AuctionMaster.utils.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SignGUI {
    /**
     * Sign block placed for each player waiting on the editor, keyed by Player; openSign adds the
     * entry, and both listeners set that block back to AIR and drop the entry once the player's
     * UPDATE_SIGN packet arrives.
     */
    public static HashMap<Player,Location> signLocation=new HashMap<>();

    /**
     * Checks whether the player can pay for a raised bid: the amount asked of Currency.hasMoney is
     * held plus the step above the minimum price. For example held 500, bid 1200, price 1000 asks
     * hasMoney for 700.
     */
    private static boolean canAffordBid(Player player, long held, long bid, long price) {
        try {
            // Math.subtractExact and Math.addExact throw ArithmeticException on long overflow
            // instead of wrapping, so a huge typed bid such as Long.MAX_VALUE with held 1 and
            // price 0 yields false here rather than a wrapped negative amount that might pass.
            return Currency.hasMoney(player, Math.addExact(held, Math.subtractExact(bid, price)));
        } catch (ArithmeticException e) {
            return false;
        }
    }

    /**
     * Asks the player to type a line: closes the menu, places a sign block next to the player,
     * records it in signLocation, sets the typed-input mode (or, for a custom bid, the pending bid
     * data) and opens the sign editor at that block.
     */
    public static void openSign(Player p, Integer mode, ArrayList<String> bidData) {
        // The open menu is closed first so the client can switch to the sign editor screen.
        p.closeInventory();
        // getBlock().getLocation() drops the fractional part of the player's position, giving
        // whole block coordinates for the packet below.
        Location loc = p.getLocation().getBlock().getLocation();
        // The sign goes one block along +X from the block the player stands in, so it is near
        // enough for the client to edit.
        loc.setX(loc.getX() + 1);
        // The sign material is looked up by name from the server version string, because the
        // standing sign's material name differs between the listed versions; any version matching
        // none of the checks gets OAK_SIGN.
        if (Bukkit.getVersion().contains("1.8") || Bukkit.getVersion().contains("1.9") || Bukkit.getVersion().contains("1.10") || Bukkit.getVersion().contains("1.11") || Bukkit.getVersion().contains("1.12"))
            loc.getBlock().setType(Material.getMaterial("SIGN_POST"));
        else if (Bukkit.getVersion().contains("1.13"))
            loc.getBlock().setType(Material.getMaterial("SIGN"));
        else
            loc.getBlock().setType(Material.getMaterial("OAK_SIGN"));
        // Recorded so the listener can find this block again and turn it back into AIR after the
        // edit.
        signLocation.put(p, loc);
        // A non-null mode selects a typed-input branch in the listener; a null mode stores bidData
        // instead, which the listener only consults when the player has no editingSign entry.
        if (mode != null)
            ConfigLoad.editingSign.put(p, mode);
        else
            ConfigLoad.temporaryBidData.put(p, bidData);
        // The editor packet names the block position, which is why the sign block is placed before
        // the packet is sent.
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.OPEN_SIGN_EDITOR);
        packet.getBlockPositionModifier().write(0, new BlockPosition(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()));
        manager.sendServerPacket(p, packet);
    }

    /**
     * Registers the UPDATE_SIGN handler that reads each line as a chat component and strips double
     * quotes from its JSON text, so a line sent as the JSON string "100" becomes 100 before
     * parsing.
     */
    public static void registerSignUpdateListener(JavaPlugin plugin) {
        final ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        // Receives every UPDATE_SIGN packet from every player; a player with no entry in
        // editingSign or temporaryBidData falls through both branches and nothing happens.
        manager.addPacketListener(new PacketAdapter(plugin, new PacketType[]{PacketType.Play.Client.UPDATE_SIGN}) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // Typed-input modes are checked before pending bid data, so a player present in
                // both maps is handled here.
                if(ConfigLoad.editingSign.containsKey(event.getPlayer())){
                    // Block changes go through the scheduler so they run on the main server
                    // thread; the sign is removed for every mode in this branch.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        signLocation.get(event.getPlayer()).getBlock().setType(Material.AIR);
                        signLocation.remove(event.getPlayer());
                    });
                    PacketContainer packet = event.getPacket();
                    // Mode 4: the first line becomes a search term for the browse menu, opened on
                    // the "weapons" category.
                    if(ConfigLoad.editingSign.get(event.getPlayer())==4){
                        // read(0)[0] takes only the first of the sign's lines; the other lines are
                        // ignored in every branch of this listener.
                        String search=packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"","");
                        // The mode is cleared on the packet thread before the menu task is
                        // scheduled, so a later update from this player is no longer routed to
                        // this branch.
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                // An empty line or a single space means no search, so null is
                                // passed and the browse menu opens unfiltered.
                                if(search.equals("")||search.equals(" "))
                                    Meniu.openBrowseAuction(event.getPlayer(),"weapons",null);
                                else Meniu.openBrowseAuction(event.getPlayer(),"weapons",search);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==5){
                        String name=packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"","");
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                             // A name that is empty or holds any space is refused with a message,
                             // and the delivery menu reopens with null; any other text is passed
                             // on as typed.
                             if(name.equals("")||name.contains(" ")) {
                                 event.getPlayer().sendMessage(utils.chat("&cInvalid name."));
                                 AdminMeniu.openAdminDelivery(event.getPlayer(),null);
                             }
                             else
                                 AdminMeniu.openAdminDelivery(event.getPlayer(),name);
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==6){
                        String amount=packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"","");
                        // The menu is read before its map entry is removed below, so the local
                        // reference stays usable in the scheduled tasks.
                        Inventory menu=ConfigLoad.temporaryInventory.get(event.getPlayer());
                        try{
                            ConfigLoad.temporaryInventory.remove(event.getPlayer());
                            ConfigLoad.editingSign.remove(event.getPlayer());
                            // Long.parseLong throws on text that is not a whole number; that
                            // exception is swallowed by the catch below, so such input leaves slot
                            // 10 unchanged and only reopens the menu. A negative number sends
                            // "Invalid input" instead.
                            if (Long.parseLong(amount) < 0) {
                                Bukkit.getScheduler().runTask(plugin, () ->
                                     event.getPlayer().sendMessage(utils.chat("&cInvalid input")));
                            }
                            else {
                                Bukkit.getScheduler().runTask(plugin, () -> {
                                    // Slot 10 holds the coins item; its lore is replaced, not
                                    // appended to, by the delivery-coins-item-lore lines with
                                    // %coins% filled in.
                                    ItemStack goldItem = menu.getItem(10);
                                    ItemMeta meta = goldItem.getItemMeta();
                                    ArrayList<String> lore = new ArrayList<>();
                                    for (String line : AdminMeniu.adminCfg.getStringList("delivery-coins-item-lore")) {
                                        lore.add(utils.chat(line).replace("%coins%", amount));
                                    }
                                    meta.setLore(lore);
                                    goldItem.setItemMeta(meta);
                                    NBTItem addCoins = new NBTItem(goldItem);
                                    // The amount is stored as the original text in the item's NBT
                                    // under "AuctionMaster1", e.g. typing 250 stores the string
                                    // "250".
                                    addCoins.setString("AuctionMaster1", amount);
                                    menu.setItem(10, addCoins.getItem());
                                });
                            }
                        }catch(Exception ignore){}
                        // The reopen is scheduled on every path of mode 6, including bad input,
                        // after any slot update task scheduled above.
                        Bukkit.getScheduler().runTask(plugin, () -> event.getPlayer().openInventory(menu));
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==-1){
                        // The auction being edited was chosen earlier and is read from
                        // ConfigLoad.editingAuctionID.
                        Integer auctionID=ConfigLoad.editingAuctionID.get(event.getPlayer());
                        try{
                           Long durata_de_inceput=Long.parseLong(packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"",""));
                           // Minutes become milliseconds: typing 30 gives 30 * 60000 = 1,800,000
                           // ms added to the current epoch time.
                           durata_de_inceput*=60000;
                           ConfigLoad.auctionItems.get(auctionID).set(1, String.valueOf(ZonedDateTime.now().toInstant().toEpochMilli() + durata_de_inceput));
                        } catch (Exception e) {
                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                    .sendMessage(utils.chat("&cSomething went wrong (ID=1). Error parsed into console.")));
                            e.printStackTrace();
                        }
                        // Both entries are cleared whether or not parsing worked, and the manage
                        // menu below is reopened either way.
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        ConfigLoad.editingAuctionID.remove(event.getPlayer());
                        // Rebuilds the auction's display item from the stored data so the manage
                        // menu shows the new remaining time.
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                ArrayList<String> auction= ConfigLoad.auctionItems.get(auctionID);
                                // Index 3 of the auction entry holds the item as Base64; its own
                                // lore is kept and the auction lore lines are appended after it.
                                ItemStack forAuction = utils.itemFromBase64(auction.get(3));
                                ItemMeta forAuctionMeta = forAuction.getItemMeta();
                                ArrayList<String> lore = new ArrayList<>();
                                if (forAuctionMeta.hasLore())
                                    lore.addAll(forAuctionMeta.getLore());
                                // auctions_manager.yml is read from the plugin's data folder on
                                // each edit, so changes to its lore templates show up without a
                                // reload.
                                FileConfiguration auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
                                // Index 4 is the bid count as text; "0" selects the no-bid lore
                                // template, any other value the with-bids template.
                                if (auction.get(4).equals("0"))
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid")) {
                                        // %duration% is the remaining time, index 1 minus now in
                                        // milliseconds, formatted by fromMilisecondsAuction. It is
                                        // the only value substituted before utils.chat, so the
                                        // seller name and the other values are inserted after
                                        // colour translation.
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%starting-bid%", auction.get(0)));
                                    }
                                else {
                                    // In the with-bids template index 0 fills %top-bid%, index 4
                                    // %bids% and index 5 %top-bid-player%; in the no-bid template
                                    // index 0 fills %starting-bid%.
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%bids%", auction.get(4)).
                                                replace("%top-bid%", auction.get(0)).
                                                replace("%top-bid-player%", auction.get(5)));
                                    }
                                }
                                forAuctionMeta.setLore(lore);
                                forAuction.setItemMeta(forAuctionMeta);
                                AdminMeniu.openAdminManageNotEnded(event.getPlayer(), forAuction);
                                // Records the change through Delivery.transitFunction with the
                                // admin's name, the auction ID and the remaining time computed
                                // again from the stored end time.
                                Delivery.transitFunction("[Admin] "+event.getPlayer().getName()+" changed the duration of an auction with ID="+auctionID+" to "+
                                        ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()));
                            } catch (IOException e) {
                                // An IOException while rebuilding sends an "ID=2" message and
                                // prints the stack trace; the manage menu is then not reopened.
                                event.getPlayer()
                                        .sendMessage(utils.chat("&cSomething went wrong (ID=2). Error parsed into console."));
                                e.printStackTrace();
                            }
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==-2){
                        Integer auctionID=ConfigLoad.editingAuctionID.get(event.getPlayer());
                        try{
                            String durationEdit= packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"","");
                            Long durata_de_inceput=Long.parseLong(ConfigLoad.auctionItems.get(auctionID).get(1));
                            // A leading "+" adds and a leading "-" subtracts the minutes that
                            // follow: with an end time of 1,000,000 ms, "+15" gives 1,000,000 + 15
                            // * 60000 = 1,900,000 and "-15" gives 100,000.
                            if(durationEdit.startsWith("+"))
                                durata_de_inceput=durata_de_inceput+Long.parseLong(durationEdit.substring(1))*60000;
                            else if(durationEdit.startsWith("-"))
                                durata_de_inceput=durata_de_inceput-Long.parseLong(durationEdit.substring(1))*60000;
                            else
                                Bukkit.getScheduler().runTask(plugin, () -> event.getPlayer()
                                        .sendMessage(utils.chat("&cInvalid input.")));
                            ConfigLoad.auctionItems.get(auctionID).set(1, String.valueOf(durata_de_inceput));
                        } catch (Exception e) {
                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                    .sendMessage(utils.chat("&cSomething went wrong (ID=1). Error parsed into console.")));
                            e.printStackTrace();
                        }
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        ConfigLoad.editingAuctionID.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                ArrayList<String> auction= ConfigLoad.auctionItems.get(auctionID);
                                ItemStack forAuction = utils.itemFromBase64(auction.get(3));
                                ItemMeta forAuctionMeta = forAuction.getItemMeta();
                                ArrayList<String> lore = new ArrayList<>();
                                if (forAuctionMeta.hasLore())
                                    lore.addAll(forAuctionMeta.getLore());
                                FileConfiguration auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
                                if (auction.get(4).equals("0"))
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%starting-bid%", auction.get(0)));
                                    }
                                else {
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%bids%", auction.get(4)).
                                                replace("%top-bid%", auction.get(0)).
                                                replace("%top-bid-player%", auction.get(5)));
                                    }
                                }
                                forAuctionMeta.setLore(lore);
                                forAuction.setItemMeta(forAuctionMeta);
                                AdminMeniu.openAdminManageNotEnded(event.getPlayer(), forAuction);
                                Delivery.transitFunction("[Admin] "+event.getPlayer().getName()+" changed the duration of an auction with ID="+auctionID+" to "+
                                        ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()));
                            } catch (IOException e) {
                                event.getPlayer()
                                        .sendMessage(utils.chat("&cSomething went wrong (ID=2). Error parsed into console."));
                                e.printStackTrace();
                            }
                        });
                    }
                    else{
                        // Mode 0: the starting bid must parse as a long and be greater than zero;
                        // it is stored by player name in createAuctionStartingBid, otherwise
                        // startingBidSignDeny is sent.
                        if(ConfigLoad.editingSign.get(event.getPlayer())==0){
                            try{
                                Long bid_de_inceput= Long.parseLong(packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"",""));
                                if(bid_de_inceput>0)
                                    ConfigLoad.createAuctionStartingBid.put(event.getPlayer().getName(),bid_de_inceput);
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.startingBidSignDeny));
                            }catch(Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.startingBidSignDeny));
                            }
                        }
                        else if(ConfigLoad.editingSign.get(event.getPlayer())==1){
                            try{
                                Integer durata_de_inceput= Integer.parseInt(packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"",""));
                                if(durata_de_inceput>0&&durata_de_inceput<169) {
                                    // With use-duration-limit on, getMaximumDuration gives the
                                    // player's cap in hours and -1 skips the cap. A value above
                                    // the cap sends the limit message and is lowered to it: cap
                                    // 48, typed 72, stores 48 hours.
                                    if(plugin.getConfig().getBoolean("use-duration-limit")){
                                        int ore=ConfigLoad.getMaximumDuration(event.getPlayer());
                                        if(ore!=-1&&ore<durata_de_inceput){
                                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                                    .sendMessage(utils.chat(plugin.getConfig().getString("duration-limit-reached-message"))));
                                            durata_de_inceput=ore;
                                        }
                                    }
                                    // Hours become milliseconds in an Integer; the largest
                                    // allowed, 168 * 3,600,000 = 604,800,000, is below
                                    // Integer.MAX_VALUE, e.g. 24 hours stores 86,400,000.
                                    durata_de_inceput *= 3600000;
                                    ConfigLoad.createAuctionDuration.put(event.getPlayer().getName(), durata_de_inceput);
                                }
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }catch(Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }
                        }
                        else{
                            try{
                                Integer durata_de_inceput= Integer.parseInt(packet.getChatComponentArrays().read(0)[0].getJson().replaceAll("\"",""));
                                if(durata_de_inceput>0&&durata_de_inceput<60){
                                    durata_de_inceput*=60000;
                                    ConfigLoad.createAuctionDuration.put(event.getPlayer().getName(),durata_de_inceput);
                                }
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }catch(Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }
                        }
                        // Cleared after every sub-case, valid or not, and the create-auction menu
                        // is reopened so the player sees the current values.
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                Meniu.openCreateAuction(event.getPlayer());
                            } catch (IOException|ScriptException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                else if(ConfigLoad.temporaryBidData.containsKey(event.getPlayer())){
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        signLocation.get(event.getPlayer()).getBlock().setType(Material.AIR);
                        signLocation.remove(event.getPlayer());
                        try {
                            // The bid data holds three entries: index 0 the display item as
                            // Base64, index 1 two space-separated numbers, index 2 a value passed
                            // through to openBidsMenu unchanged.
                            ArrayList<String> date = ConfigLoad.temporaryBidData.get(event.getPlayer());
                            ItemStack display = utils.itemFromBase64(date.get(0));
                            // The auction ID is the first space-separated token of the display
                            // item's "AuctionMaster" NBT string.
                            Integer auctionID = Integer.parseInt(new NBTItem(display).getString("AuctionMaster").split(" ")[0]);
                            // Index 1 "1000 500" gives bidPrice 1000, the lowest bid accepted, and
                            // verificat 500, the held amount handed to canAffordBid.
                            long bidPrice = Long.parseLong(date.get(1).split(" ")[0]);
                            long verificat = Long.parseLong(date.get(1).split(" ")[1]);

                            long bidSelectat;
                            try {
                                // Only the first line of the sign is read as the bid.
                                bidSelectat = Long.parseLong(event.getPacket().getChatComponentArrays().read(0)[0].getJson().replaceAll("\"", ""));
                            } catch (NumberFormatException e) {
                                // Text that is not a whole number is refused as a bid below bidPrice.
                                bidSelectat = -1;
                            }
                            // A bid at or above bidPrice that canAffordBid accepts opens the bids
                            // menu with that bid. A bid high enough but unaffordable sends
                            // bidEditDeny. A bid below bidPrice sends notEnoughMoney. Both
                            // refusals reopen the menu with no bid chosen.
                            if (bidSelectat >= bidPrice && canAffordBid(event.getPlayer(), verificat, bidSelectat, bidPrice)) {
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID, bidSelectat, date.get(2));
                            } else if (bidSelectat >= bidPrice) {
                                event.getPlayer().sendMessage(ConfigLoad.bidEditDeny);
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID,null, date.get(2));
                            } else {
                                event.getPlayer().sendMessage(ConfigLoad.notEnoughMoney);
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID,null,date.get(2));
                            }
                            // The pending bid is dropped only after a menu has been opened for it.
                            ConfigLoad.temporaryBidData.remove(event.getPlayer());
                        }catch(IOException ignore){}
                    });
                }
            }
        });
    }

    /**
     * Registers the same UPDATE_SIGN handling, but reads each line with getStringArrays as plain
     * text with no quote stripping; the mode branches and messages follow the same rules as
     * registerSignUpdateListener.
     */
    public static void registerSignUpdateListener_1_9(JavaPlugin plugin) {
        final ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        manager.addPacketListener(new PacketAdapter(plugin, new PacketType[]{PacketType.Play.Client.UPDATE_SIGN}) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                // Same routing: a typed-input mode wins over pending bid data, and the sign block
                // is cleared for every mode through a main-thread task.
                if(ConfigLoad.editingSign.containsKey(event.getPlayer())){
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        signLocation.get(event.getPlayer()).getBlock().setType(Material.AIR);
                        signLocation.remove(event.getPlayer());
                    });
                    PacketContainer packet = event.getPacket();
                    if(ConfigLoad.editingSign.get(event.getPlayer())==4){
                        // Mode 4 search text is the raw first line; empty or a single space opens
                        // the "weapons" browse menu without a filter.
                        String search=packet.getStringArrays().read(0)[0];
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                if(search.equals("")||search.equals(" "))
                                    Meniu.openBrowseAuction(event.getPlayer(),"weapons",null);
                                else Meniu.openBrowseAuction(event.getPlayer(),"weapons",search);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==5){
                        // Mode 5 takes the raw first line as the delivery name; empty or
                        // containing a space is refused with "Invalid name."
                        String name=packet.getStringArrays().read(0)[0];
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            if(name.equals("")||name.contains(" ")) {
                                event.getPlayer().sendMessage(utils.chat("&cInvalid name."));
                                AdminMeniu.openAdminDelivery(event.getPlayer(),null);
                            }
                            else
                                AdminMeniu.openAdminDelivery(event.getPlayer(),name);
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==6){
                        // Mode 6 coin amount: non-numeric text is swallowed by the catch, negative
                        // values send "Invalid input", and the saved menu is reopened in every
                        // case.
                        String amount=packet.getStringArrays().read(0)[0];
                        Inventory menu=ConfigLoad.temporaryInventory.get(event.getPlayer());
                        try{
                            ConfigLoad.temporaryInventory.remove(event.getPlayer());
                            ConfigLoad.editingSign.remove(event.getPlayer());
                            if (Long.parseLong(amount) < 0) {
                                Bukkit.getScheduler().runTask(plugin, () ->
                                        event.getPlayer().sendMessage(utils.chat("&cInvalid input")));
                            }
                            else {
                                Bukkit.getScheduler().runTask(plugin, () -> {
                                    // Slot 10's lore is rebuilt from delivery-coins-item-lore, and
                                    // the typed text, e.g. "75", is stored under the NBT key
                                    // "AuctionMaster1".
                                    ItemStack goldItem = menu.getItem(10);
                                    ItemMeta meta = goldItem.getItemMeta();
                                    ArrayList<String> lore = new ArrayList<>();
                                    for (String line : AdminMeniu.adminCfg.getStringList("delivery-coins-item-lore")) {
                                        lore.add(utils.chat(line).replace("%coins%", amount));
                                    }
                                    meta.setLore(lore);
                                    goldItem.setItemMeta(meta);
                                    NBTItem addCoins = new NBTItem(goldItem);
                                    addCoins.setString("AuctionMaster1", amount);
                                    menu.setItem(10, addCoins.getItem());
                                });
                            }
                        }catch(Exception ignore){}
                        Bukkit.getScheduler().runTask(plugin, () -> event.getPlayer().openInventory(menu));
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==-1){
                        Integer auctionID=ConfigLoad.editingAuctionID.get(event.getPlayer());
                        try{
                            Long durata_de_inceput=Long.parseLong(packet.getStringArrays().read(0)[0]);
                            durata_de_inceput*=60000;
                            ConfigLoad.auctionItems.get(auctionID).set(1, String.valueOf(ZonedDateTime.now().toInstant().toEpochMilli() + durata_de_inceput));
                        } catch (Exception e) {
                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                    .sendMessage(utils.chat("&cSomething went wrong (ID=1). Error parsed into console.")));
                            e.printStackTrace();
                        }
                        // Cleared regardless of the parse result; the display item is then rebuilt
                        // and the admin manage menu reopened.
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        ConfigLoad.editingAuctionID.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                ArrayList<String> auction= ConfigLoad.auctionItems.get(auctionID);
                                ItemStack forAuction = utils.itemFromBase64(auction.get(3));
                                ItemMeta forAuctionMeta = forAuction.getItemMeta();
                                ArrayList<String> lore = new ArrayList<>();
                                if (forAuctionMeta.hasLore())
                                    lore.addAll(forAuctionMeta.getLore());
                                FileConfiguration auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
                                // Same lore choice as above: bid count "0" uses the no-bid
                                // template, any other value the with-bids template, with
                                // %duration% counted from the stored end time.
                                if (auction.get(4).equals("0"))
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%starting-bid%", auction.get(0)));
                                    }
                                else {
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%bids%", auction.get(4)).
                                                replace("%top-bid%", auction.get(0)).
                                                replace("%top-bid-player%", auction.get(5)));
                                    }
                                }
                                forAuctionMeta.setLore(lore);
                                forAuction.setItemMeta(forAuctionMeta);
                                AdminMeniu.openAdminManageNotEnded(event.getPlayer(), forAuction);
                                // Logs the admin's name, the auction ID and the recomputed
                                // remaining time through Delivery.transitFunction.
                                Delivery.transitFunction("[Admin] "+event.getPlayer().getName()+" changed the duration of an auction with ID="+auctionID+" to "+
                                        ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()));
                            } catch (IOException e) {
                                // Here the "ID=2" message is scheduled as a further main-thread
                                // task rather than sent directly.
                                Bukkit.getScheduler().runTask(plugin, () ->
                                        event.getPlayer().sendMessage(utils.chat("&cSomething went wrong (ID=2). Error parsed into console.")));
                                e.printStackTrace();
                            }
                        });
                    }
                    else if(ConfigLoad.editingSign.get(event.getPlayer())==-2){
                        Integer auctionID=ConfigLoad.editingAuctionID.get(event.getPlayer());
                        try{
                            String durationEdit= packet.getStringArrays().read(0)[0];
                            Long durata_de_inceput=Long.parseLong(ConfigLoad.auctionItems.get(auctionID).get(1));
                            if(durationEdit.startsWith("+"))
                                durata_de_inceput=durata_de_inceput+Long.parseLong(durationEdit.substring(1))*60000;
                            else if(durationEdit.startsWith("-"))
                                durata_de_inceput=durata_de_inceput-Long.parseLong(durationEdit.substring(1))*60000;
                            else
                                Bukkit.getScheduler().runTask(plugin, () -> event.getPlayer()
                                        .sendMessage(utils.chat("&cInvalid input.")));
                            // The end time is written back even when it was not changed.
                            ConfigLoad.auctionItems.get(auctionID).set(1, String.valueOf(durata_de_inceput));
                        } catch (Exception e) {
                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                    .sendMessage(utils.chat("&cSomething went wrong (ID=1). Error parsed into console.")));
                            e.printStackTrace();
                        }
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        ConfigLoad.editingAuctionID.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                ArrayList<String> auction= ConfigLoad.auctionItems.get(auctionID);
                                ItemStack forAuction = utils.itemFromBase64(auction.get(3));
                                ItemMeta forAuctionMeta = forAuction.getItemMeta();
                                ArrayList<String> lore = new ArrayList<>();
                                if (forAuctionMeta.hasLore())
                                    lore.addAll(forAuctionMeta.getLore());
                                // The lore templates are loaded fresh from auctions_manager.yml
                                // for this rebuild as well.
                                FileConfiguration auctionsCfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "auctions_manager.yml"));
                                if (auction.get(4).equals("0"))
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-no-bid")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%starting-bid%", auction.get(0)));
                                    }
                                else {
                                    for (String line : auctionsCfg.getStringList("auction-item-lore.auction-item-with-bids")) {
                                        lore.add(utils.chat(line.replace("%duration%", ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()))).
                                                replace("%display-name-seller%", auction.get(2)).
                                                replace("%bids%", auction.get(4)).
                                                replace("%top-bid%", auction.get(0)).
                                                replace("%top-bid-player%", auction.get(5)));
                                    }
                                }
                                forAuctionMeta.setLore(lore);
                                forAuction.setItemMeta(forAuctionMeta);
                                AdminMeniu.openAdminManageNotEnded(event.getPlayer(), forAuction);
                                Delivery.transitFunction("[Admin] "+event.getPlayer().getName()+" changed the duration of an auction with ID="+auctionID+" to "+
                                        ConfigLoad.fromMilisecondsAuction(Long.parseLong(auction.get(1)) - (ZonedDateTime.now()).toInstant().toEpochMilli()));
                            } catch (IOException e) {
                                event.getPlayer()
                                        .sendMessage(utils.chat("&cSomething went wrong (ID=2). Error parsed into console."));
                                e.printStackTrace();
                            }
                        });
                    }
                    else{
                        // Mode 0: "0", negative numbers and non-numeric text all send
                        // startingBidSignDeny; a positive value is stored under the player's name.
                        if(ConfigLoad.editingSign.get(event.getPlayer())==0){
                            try{
                                Long bid_de_inceput= Long.parseLong(packet.getStringArrays().read(0)[0]);
                                if(bid_de_inceput>0)
                                    ConfigLoad.createAuctionStartingBid.put(event.getPlayer().getName(),bid_de_inceput);
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.startingBidSignDeny));
                            }catch(Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.startingBidSignDeny));
                            }
                        }
                        else if(ConfigLoad.editingSign.get(event.getPlayer())==1){
                            try{
                                Integer durata_de_inceput= Integer.parseInt(packet.getStringArrays().read(0)[0]);
                                // Mode 1 accepts 1 to 168 hours, lowered to the player's cap when
                                // use-duration-limit is on and the cap is not -1, then stored as
                                // hours * 3,600,000 ms.
                                if(durata_de_inceput>0&&durata_de_inceput<169) {
                                    if(plugin.getConfig().getBoolean("use-duration-limit")){
                                        int ore=ConfigLoad.getMaximumDuration(event.getPlayer());
                                        if(ore!=-1&&ore<durata_de_inceput){
                                            Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer()
                                                    .sendMessage(utils.chat(plugin.getConfig().getString("duration-limit-reached-message"))));
                                            durata_de_inceput=ore;
                                        }
                                    }
                                    durata_de_inceput *= 3600000;
                                    ConfigLoad.createAuctionDuration.put(event.getPlayer().getName(), durata_de_inceput);
                                }
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }catch(Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }
                        }
                        else{
                            // The remaining modes accept 1 to 59 minutes, e.g. 59 stores 3,540,000
                            // ms; 0, 60 and non-numeric text send durationSignDeny.
                            try{
                                Integer durata_de_inceput= Integer.parseInt(packet.getStringArrays().read(0)[0]);
                                if(durata_de_inceput>0&&durata_de_inceput<60){
                                    durata_de_inceput*=60000;
                                    ConfigLoad.createAuctionDuration.put(event.getPlayer().getName(),durata_de_inceput);
                                }
                                else
                                    Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }catch (Exception e){
                                Bukkit.getScheduler().runTask(plugin, () ->event.getPlayer().sendMessage(ConfigLoad.durationSignDeny));
                            }
                        }
                        // The mode is removed and the create-auction menu reopened after each of
                        // these three sub-cases.
                        ConfigLoad.editingSign.remove(event.getPlayer());
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                Meniu.openCreateAuction(event.getPlayer());
                            } catch (IOException | ScriptException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                else if(ConfigLoad.temporaryBidData.containsKey(event.getPlayer())){
                    // Custom bid handling on the main thread: the sign is cleared, then the
                    // display item, auction ID, minimum price and held amount are read from the
                    // pending bid data.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        signLocation.get(event.getPlayer()).getBlock().setType(Material.AIR);
                        signLocation.remove(event.getPlayer());
                        try {
                            ArrayList<String> date = ConfigLoad.temporaryBidData.get(event.getPlayer());
                            ItemStack display = utils.itemFromBase64(date.get(0));
                            Integer auctionID = Integer.parseInt(new NBTItem(display).getString("AuctionMaster").split(" ")[0]);
                            long bidPrice = Long.parseLong(date.get(1).split(" ")[0]);
                            long verificat = Long.parseLong(date.get(1).split(" ")[1]);

                            long bidSelectat;
                            try {
                                // Text that does not parse becomes -1, below any bidPrice that is
                                // zero or more, so it takes the notEnoughMoney path.
                                bidSelectat = Long.parseLong(event.getPacket().getStringArrays().read(0)[0]);
                            } catch (NumberFormatException e) {
                                // Text that is not a whole number is refused as a bid below bidPrice.
                                bidSelectat = -1;
                            }
                            // The same three outcomes as registerSignUpdateListener: accepted bid,
                            // bidEditDeny, or notEnoughMoney.
                            if (bidSelectat >= bidPrice && canAffordBid(event.getPlayer(), verificat, bidSelectat, bidPrice)) {
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID, bidSelectat, date.get(2));
                            } else if (bidSelectat >= bidPrice) {
                                event.getPlayer().sendMessage(ConfigLoad.bidEditDeny);
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID,null, date.get(2));
                            } else {
                                event.getPlayer().sendMessage(ConfigLoad.notEnoughMoney);
                                Meniu.openBidsMenu(event.getPlayer(), display, auctionID,null,date.get(2));
                            }
                            // Removed once one of the three menus has been opened for the pending
                            // bid.
                            ConfigLoad.temporaryBidData.remove(event.getPlayer());
                        }catch(IOException ignore){}
                    });
                }
            }
        });
    }
}
