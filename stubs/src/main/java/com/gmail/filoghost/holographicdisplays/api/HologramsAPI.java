/* Stand-in for HolographicDisplays' API: holograms of each plug-in in memory (HolographicDisplays
 * does not keep API holograms across restarts). */
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {
    private static final List<StandInHologram> HOLOGRAMS = new ArrayList<>();

    private HologramsAPI() {
    }

    /**
     * Only keeps the hologram in memory; HolographicDisplays also shows it to players in the
     * world.
     */
    public static synchronized Hologram createHologram(Plugin plugin, Location source) {
        StandInHologram hologram = new StandInHologram(plugin, source.clone());
        HOLOGRAMS.add(hologram);
        return hologram;
    }

    public static synchronized Collection<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> result = new ArrayList<>();
        for (StandInHologram hologram : HOLOGRAMS)
            if (hologram.owner == plugin)
                result.add(hologram);
        return result;
    }

    /** Every hologram, of every plug-in. */
    public static synchronized List<Hologram> all() {
        return new ArrayList<>(HOLOGRAMS);
    }

    public static synchronized void clear() {
        HOLOGRAMS.clear();
    }

    private static final class StandInHologram implements Hologram {
        private final Plugin owner;
        private final List<String> lines = new ArrayList<>();
        private Location location;
        private boolean deleted;

        StandInHologram(Plugin owner, Location location) {
            this.owner = owner;
            this.location = location;
        }

        @Override
        public void appendTextLine(String text) {
            lines.add(text);
        }

        @Override
        public List<String> getLines() {
            return new ArrayList<>(lines);
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public void teleport(Location to) {
            location = to.clone();
        }

        @Override
        public void delete() {
            deleted = true;
            synchronized (HologramsAPI.class) {
                HOLOGRAMS.remove(this);
            }
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }
    }
}
