/* Stand-in for the Citizens plug-in: keeps its NPCs in plugins/Citizens/saves.yml across restarts. */
package net.citizensnpcs;

import java.io.File;
import java.io.IOException;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Citizens extends JavaPlugin {
    @Override
    public void onEnable() {
        CitizensAPI.Registry registry = (CitizensAPI.Registry) CitizensAPI.getNPCRegistry();
        registry.clear();
        YamlConfiguration saves = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "saves.yml"));
        ConfigurationSection npcs = saves.getConfigurationSection("npc");
        if (npcs != null)
            for (String id : npcs.getKeys(false)) {
                NPC npc = registry.create(Integer.parseInt(id), npcs.getString(id + ".name"));
                npc.spawn(new Location(getServer().getWorld(npcs.getString(id + ".world")), npcs.getDouble(id + ".x"),
                        npcs.getDouble(id + ".y"), npcs.getDouble(id + ".z")));
            }
    }

    @Override
    public void onDisable() {
        // Saves only name, world and position; Citizens also saves each NPC's traits and type.
        YamlConfiguration saves = new YamlConfiguration();
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            Location at = npc.getStoredLocation();
            saves.set("npc." + npc.getId() + ".name", npc.getName());
            saves.set("npc." + npc.getId() + ".world", at.getWorld().getName());
            saves.set("npc." + npc.getId() + ".x", at.getX());
            saves.set("npc." + npc.getId() + ".y", at.getY());
            saves.set("npc." + npc.getId() + ".z", at.getZ());
        }
        try {
            saves.save(new File(getDataFolder(), "saves.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save NPCs: " + e);
        }
    }
}
