/* Stand-in for the Holograms plug-in: active holograms in memory, the persistent ones kept in
 * plugins/Holograms/holograms.yml across restarts. */
package com.sainttx.holograms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sainttx.holograms.api.Hologram;
import com.sainttx.holograms.api.HologramManager;
import com.sainttx.holograms.api.HologramPlugin;
import com.sainttx.holograms.api.line.HologramLine;
import com.sainttx.holograms.api.line.TextLine;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class HologramsPlugin extends HologramPlugin {
    private final Map<String, Hologram> active = new LinkedHashMap<>();

    private final HologramManager manager = new HologramManager() {
        @Override
        public Map<String, Hologram> getActiveHolograms() {
            return active;
        }

        @Override
        public Hologram getHologram(String name) {
            return active.get(name);
        }

        @Override
        public void addActiveHologram(Hologram hologram) {
            active.put(hologram.getId(), hologram);
        }

        @Override
        public void deleteHologram(Hologram hologram) {
            hologram.despawn();
            active.remove(hologram.getId());
        }
    };

    @Override
    public HologramManager getHologramManager() {
        return manager;
    }

    @Override
    public void onEnable() {
        active.clear();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "holograms.yml"));
        ConfigurationSection holograms = saved.getConfigurationSection("holograms");
        if (holograms == null)
            return;
        for (String id : holograms.getKeys(false)) {
            Hologram hologram = new Hologram(id, new Location(getServer().getWorld(holograms.getString(id + ".world")),
                    holograms.getDouble(id + ".x"), holograms.getDouble(id + ".y"), holograms.getDouble(id + ".z")));
            hologram.setPersistent(true);
            for (String line : holograms.getStringList(id + ".lines"))
                hologram.addLine(new TextLine(hologram, line));
            hologram.spawn();
            active.put(id, hologram);
        }
    }

    @Override
    public void onDisable() {
        YamlConfiguration saved = new YamlConfiguration();
        for (Hologram hologram : active.values()) {
            if (!hologram.isPersistent())
                continue;
            Location at = hologram.getLocation();
            List<String> lines = new ArrayList<>();
            for (HologramLine line : hologram.getLines())
                lines.add(line.getRaw());
            saved.set("holograms." + hologram.getId() + ".world", at.getWorld().getName());
            saved.set("holograms." + hologram.getId() + ".x", at.getX());
            saved.set("holograms." + hologram.getId() + ".y", at.getY());
            saved.set("holograms." + hologram.getId() + ".z", at.getZ());
            saved.set("holograms." + hologram.getId() + ".lines", lines);
        }
        try {
            saved.save(new File(getDataFolder(), "holograms.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save holograms: " + e);
        }
    }
}
