/*
 * Keeps a floating text title above each Citizens NPC whose name matches the configured auction
 * NPC name, and opens the auction menu when such an NPC is clicked. The constructor stores the
 * plugin and hologram manager in static fields and registers the listener, so it must run before
 * any static method here is used. Each hologram is keyed "AuctionMaster" plus the NPC id, which is
 * how placeTitles, loadNPCS and the remove and teleport handlers all find the same hologram for
 * one NPC.
 */
package me.syteTra.AuctionMaster.utils;

import com.sainttx.holograms.api.Hologram;
import com.sainttx.holograms.api.HologramManager;
import com.sainttx.holograms.api.HologramPlugin;
import com.sainttx.holograms.api.line.TextLine;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.meniu.Meniu;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.event.NPCTeleportEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class Citizens2 implements Listener {
    private static Main plugin;
    private static HologramManager hologramManager;

    public Citizens2(Main plugin) {
        Citizens2.plugin = plugin;
        hologramManager = Main.getPlugin(HologramPlugin.class).getHologramManager();
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    /**
     * For each registered NPC whose name equals utils.chat applied to "&r" plus
     * auction-npc-title.line-2, moves its existing title or creates one; unlike loadNPCS, this
     * also repositions titles that already exist.
     */
    public static void placeTitles() {
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
                Location asLoc = npc.getStoredLocation();
                // The title sits 2.1 blocks above the NPC's stored position with yaw reset to 0,
                // so an NPC at y=64 gets its hologram at y=66.1.
                asLoc.setY(asLoc.getY() + 2.1);
                asLoc.setYaw(0f);
                if (hologramManager.getActiveHolograms().containsKey("AuctionMaster" + npc.getId())) {
                    Hologram holo = hologramManager.getHologram("AuctionMaster" + npc.getId());
                    holo.teleport(asLoc);
                } else {
                    // NPC 7 gives the id "AuctionMaster7", the key every other method here looks
                    // up.
                    Hologram holo = new Hologram("AuctionMaster" + npc.getId(), asLoc);
                    holo.setPersistent(true);
                    hologramManager.addActiveHologram(holo);
                    holo.addLine(new TextLine(holo, utils.chat(plugin.getConfig().getString("auction-npc-title.line-1"))));
                    holo.spawn();
                }
            }
        }
    }

    /**
     * Places a title for a new NPC half a block below loc; setY changes the caller's own Location
     * object, so the caller sees the lowered value too.
     */
    public static void createNPC(Integer id, Location loc) {
        loc.setY(loc.getY() - 0.5);
        Hologram holo = new Hologram("AuctionMaster" + id, loc);
        holo.setPersistent(true);
        hologramManager.addActiveHologram(holo);
        holo.addLine(new TextLine(holo, utils.chat(plugin.getConfig().getString("auction-npc-title.line-1"))));
        holo.spawn();
    }

    /**
     * Deferred by 40 server ticks (two seconds at 20 ticks per second). It only creates titles for
     * matching NPCs that have no active AuctionMaster hologram and leaves existing ones where they
     * are.
     */
    public static void loadNPCS() {
        Bukkit.getScheduler().runTaskLater(plugin,() -> {
            for (NPC npc : CitizensAPI.getNPCRegistry()) {
                if (hologramManager.getActiveHolograms().containsKey("AuctionMaster" + npc.getId())) {
                    continue;
                }
                if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
                    Location asLoc = npc.getStoredLocation();
                    asLoc.setY(asLoc.getY() + 2.1);
                    asLoc.setYaw(0f);
                    Hologram holo = new Hologram("AuctionMaster" + npc.getId(), asLoc);
                    holo.setPersistent(true);
                    holo.addLine(new TextLine(holo, utils.chat(plugin.getConfig().getString("auction-npc-title.line-1"))));
                    hologramManager.addActiveHologram(holo);
                    holo.spawn();
                }
            }
        },40L);
    }

    @EventHandler
    public void onNpcClick(NPCRightClickEvent event) {
        NPC npc = event.getNPC();
        if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
            // A configured permission of "none" lets everyone use the NPC; otherwise a clicker
            // without that permission node gets the no-permission message and no menu.
            if (!plugin.getConfig().getString("auction-use-permission").equals("none") && !event.getClicker().hasPermission(plugin.getConfig().getString("auction-use-permission"))) {
                event.getClicker().sendMessage(utils.chat(plugin.getConfig().getString("auction-no-permission")));
                return;
            }
            Meniu.openMeniuPrincipal(event.getClicker());
            // Only right clicks play the ah-npc-click sound; the left-click handler opens the same
            // menu silently.
            ConfigLoad.playSound(event.getClicker(), "ah-npc-click");
        }
    }

    @EventHandler
    public void onNpcClick(NPCLeftClickEvent event) {
        NPC npc = event.getNPC();
        if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
            if (!plugin.getConfig().getString("auction-use-permission").equals("none") && !event.getClicker().hasPermission(plugin.getConfig().getString("auction-use-permission"))) {
                event.getClicker().sendMessage(utils.chat(plugin.getConfig().getString("auction-no-permission")));
                return;
            }
            Meniu.openMeniuPrincipal(event.getClicker());
        }
    }

    @EventHandler
    public void onNpcRemove(NPCRemoveEvent event) {
        NPC npc = event.getNPC();
        try {
            if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
                // Any exception thrown while looking up or deleting the title is discarded, so
                // removing the NPC itself is not interrupted.
                hologramManager.deleteHologram(hologramManager.getHologram("AuctionMaster" + npc.getId()));
            }
        } catch (Exception ignored){}
    }

    @EventHandler
    public void onNpcMove(NPCTeleportEvent event) {
        NPC npc = event.getNPC();
        if (npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")))) {
            // Uses the teleport destination rather than the stored location, with the same 2.1
            // block lift and zero yaw as placeTitles.
            Location asLoc = event.getTo();
            asLoc.setY(asLoc.getY() + 2.1);
            asLoc.setYaw(0f);
            Hologram holo = hologramManager.getHologram("AuctionMaster" + npc.getId());
            holo.teleport(asLoc);
        }
    }
}
