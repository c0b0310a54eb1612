package me.syteTra.AuctionMaster.utils;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import me.syteTra.AuctionMaster.Main;
import me.syteTra.AuctionMaster.meniu.Meniu;

import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.event.NPCTeleportEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * The HolographicDisplays counterpart of Citizens2. HolographicDisplays holograms have no name, so
 * an auction NPC's title is the hologram of this plugin standing 2.6 blocks above the NPC. An NPC
 * counts as an auction NPC only when its name equals the configured line-2 title with a leading
 * "&r", after utils.chat.
 */
public class Citizens implements Listener {
    private static Main plugin;

    public Citizens(Main plugin) {
        Citizens.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    private static boolean isAuctionNPC(NPC npc) {
        // The name must match exactly, including the "&r" prefix after colouring. Changing line-2
        // in the config means NPCs named with the old title no longer count.
        return npc.getName().equals(utils.chat("&r" + plugin.getConfig().getString("auction-npc-title.line-2")));
    }

    /**
     * The title hologram over an NPC standing at the given location, or null.
     */
    private static Hologram titleOf(Location npcLocation) {
        // Only this plugin's holograms are searched. A match needs the same world object, the same
        // X and Z exactly, and a Y within 0.001 of the NPC's Y plus 2.6. For example, an NPC at y
        // 64.0 matches a hologram at 66.6. The tolerance is there because 64.0 + 2.6 is not exact
        // in floating point.
        for (Hologram holo : HologramsAPI.getHolograms(plugin)) {
            Location at = holo.getLocation();
            if (at.getWorld() == npcLocation.getWorld() && at.getX() == npcLocation.getX() && at.getZ() == npcLocation.getZ()
                    && Math.abs(at.getY() - (npcLocation.getY() + 2.6)) < 0.001)
                return holo;
        }
        return null;
    }

    /**
     * Places the title hologram at the given location, already raised above the new NPC.
     */
    public static void createNPC(Location loc) {
        // The location is used as given. titleOf finds this hologram again only if the caller
        // placed it 2.6 above the NPC, at the NPC's X and Z.
        Hologram holo = HologramsAPI.createHologram(plugin, loc);
        holo.appendTextLine(utils.chat(plugin.getConfig().getString("auction-npc-title.line-1")));
    }

    @EventHandler
    public void onNpcClick(NPCRightClickEvent event) {
        if (isAuctionNPC(event.getNPC())) {
            // "none" turns the permission check off. Any other value is a permission node the
            // clicker must hold.
            if (!plugin.getConfig().getString("auction-use-permission").equals("none") && !event.getClicker().hasPermission(plugin.getConfig().getString("auction-use-permission"))) {
                event.getClicker().sendMessage(utils.chat(plugin.getConfig().getString("auction-no-permission")));
                return;
            }
            Meniu.openMeniuPrincipal(event.getClicker());
            ConfigLoad.playSound(event.getClicker(), "ah-npc-click");
        }
    }

    /**
     * A left click opens the same menu but plays no click sound.
     */
    @EventHandler
    public void onNpcClick(NPCLeftClickEvent event) {
        if (isAuctionNPC(event.getNPC())) {
            if (!plugin.getConfig().getString("auction-use-permission").equals("none") && !event.getClicker().hasPermission(plugin.getConfig().getString("auction-use-permission"))) {
                event.getClicker().sendMessage(utils.chat(plugin.getConfig().getString("auction-no-permission")));
                return;
            }
            Meniu.openMeniuPrincipal(event.getClicker());
        }
    }

    @EventHandler
    public void onNpcRemove(NPCRemoveEvent event) {
        // An NPC with no stored location gives nothing to search from, so no hologram is deleted.
        if (isAuctionNPC(event.getNPC()) && event.getNPC().getStoredLocation() != null) {
            Hologram holo = titleOf(event.getNPC().getStoredLocation());
            if (holo != null)
                holo.delete();
        }
    }

    @EventHandler
    public void onNpcMove(NPCTeleportEvent event) {
        // The hologram is looked up from the stored location. It is then moved to 2.6 above the
        // destination, which keeps the offset that titleOf relies on.
        if (isAuctionNPC(event.getNPC()) && event.getNPC().getStoredLocation() != null) {
            Hologram holo = titleOf(event.getNPC().getStoredLocation());
            if (holo != null) {
                Location asLoc = event.getTo().clone();
                asLoc.setY(asLoc.getY() + 2.6);
                asLoc.setYaw(0);
                holo.teleport(asLoc);
            }
        }
    }
}
