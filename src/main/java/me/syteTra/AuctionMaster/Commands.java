/*
 * Routes the /ah command. Reload works for any sender with the admin permission. Every other
 * argument needs a player, a usable currency and, unless auction-use-permission is "none", that
 * permission. The first argument then picks what opens: no argument or an unknown word opens the
 * main menu, "view" needs a player name, and "admin" opens the staff delivery composer. "npc"
 * spawns a Citizens NPC with a hologram title, but only while useNPC is set. isAdmin both checks
 * and tells the sender when the check fails, so callers only branch on its result.
 */
package me.syteTra.AuctionMaster;

import java.io.IOException;

import me.syteTra.AuctionMaster.meniu.AdminMeniu;
import me.syteTra.AuctionMaster.meniu.Meniu;
import me.syteTra.AuctionMaster.utils.Citizens;
import me.syteTra.AuctionMaster.utils.Citizens2;
import me.syteTra.AuctionMaster.utils.ConfigLoad;
import me.syteTra.AuctionMaster.utils.utils;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * The /ah command: the main menu, another player's auctions, the delivery menu, and the staff's
 * delivery composer, auction NPCs and reload.
 */
public class Commands implements CommandExecutor {

    /**
     * 0 Vault, 1 no currency plugin found, 2 Skript, 3 TokenManager, 4 PlayerPoints.
     */
    public static int currencyType = 0;

    /**
     * While false, "/ah npc" is treated as an unknown argument and opens the main menu.
     */
    public static boolean useNPC = false;

    private Main plugin;

    public Commands(Main plugin) {
        this.plugin = plugin;
        // getCommand finds "ah" only if the plugin declares it, so this executor is bound once,
        // when the plugin is constructed.
        plugin.getCommand("ah").setExecutor(this);
    }

    /**
     * The permission node is read from admin_config.yml on each call, so a reload picks up a
     * changed node. A sender who fails the check gets the no-permission message here.
     */
    private boolean isAdmin(CommandSender sender) {
        if (sender.hasPermission(AdminMeniu.adminCfg.getString("admin-permission")))
            return true;
        sender.sendMessage(utils.chat(AdminMeniu.adminCfg.getString("no-permission-message")));
        return false;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Reload is checked before the player check, so the console can reload too.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (isAdmin(sender)) {
                // onDisable saves the auctions; the flag keeps onEnable from waiting for
                // HeadDatabase again. config.yml is read again, as the other files are.
                ConfigLoad.isReloading = true;
                Bukkit.getPluginManager().disablePlugin(plugin);
                plugin.reloadConfig();
                Bukkit.getPluginManager().enablePlugin(plugin);
                ConfigLoad.isReloading = false;
                sender.sendMessage(utils.chat(AdminMeniu.adminCfg.getString("reload-message")));
            }
            return true;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage(utils.chat(plugin.getConfig().getString("player-only-message")));
            return true;
        }
        Player p = (Player) sender;
        // Type 1 means no currency plugin was found, so no menu may open and nothing can be bought
        // or paid.
        if (currencyType == 1) {
            p.sendMessage(utils.chat(plugin.getConfig().getString("no-currency-message")));
            return true;
        }
        // The literal "none" turns the use-permission check off. Any other value is taken as a
        // permission node.
        if (!plugin.getConfig().getString("auction-use-permission").equals("none") && !p.hasPermission(plugin.getConfig().getString("auction-use-permission"))) {
            p.sendMessage(utils.chat(plugin.getConfig().getString("auction-no-permission")));
            return true;
        }
        if (args.length == 0) {
            Meniu.openMeniuPrincipal(p);
        } else if (args[0].equalsIgnoreCase("view")) {
            if (args.length < 2) {
                p.sendMessage(utils.chat(plugin.getConfig().getString("view-usage-message")));
                return true;
            }
            // A failure while reading that player's auctions is only printed to the console, and
            // the player gets no message.
            try {
                Meniu.openPlayerAuctions(p, args[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (args[0].equalsIgnoreCase("delivery")) {
            // Delivery's click handler reopens this menu with true whenever slot 7 lacks the
            // go-back item, so this flag and that slot's content go together.
            Meniu.openDeliveryMenu(p, true);
        } else if (args[0].equalsIgnoreCase("admin")) {
            // A null name shows "?" and leaves the name tag empty, so the send button refuses
            // until a name is typed.
            if (isAdmin(p))
                AdminMeniu.openAdminDelivery(p, null);
        } else if (args[0].equalsIgnoreCase("npc") && useNPC) {
            if (isAdmin(p)) {
                NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")));
                npc.spawn(p.getLocation());
                // The title stands 2.6 blocks above the NPC with HolographicDisplays, and 2.1
                // with Holograms, whose createNPC takes 0.5 off the height it is given.
                Location title = p.getLocation();
                title.setY(title.getY() + 2.6);
                title.setYaw(0f);
                // HolographicDisplays is preferred when present. Otherwise the Citizens2 helper is
                // used, and it also gets the NPC's ID.
                if (Bukkit.getPluginManager().getPlugin("HolographicDisplays") != null)
                    Citizens.createNPC(title);
                else
                    Citizens2.createNPC(npc.getId(), title);
            }
        } else {
            Meniu.openMeniuPrincipal(p);
        }
        return true;
    }
}
