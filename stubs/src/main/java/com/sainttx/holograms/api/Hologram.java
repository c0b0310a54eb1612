/* Stand-in for Holograms' Hologram: an id, a location, text lines, and whether it is kept. */
package com.sainttx.holograms.api;

import java.util.ArrayList;
import java.util.List;

import com.sainttx.holograms.api.line.HologramLine;

import org.bukkit.Location;

public class Hologram {
    private final String id;
    private Location location;
    private boolean persistent;
    private boolean spawned;
    private final List<HologramLine> lines = new ArrayList<>();

    public Hologram(String id, Location location) {
        this.id = id;
        this.location = location.clone();
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void addLine(HologramLine line) {
        lines.add(line);
    }

    public List<HologramLine> getLines() {
        return new ArrayList<>(lines);
    }

    /**
     * Only sets a flag, unlike Holograms, which spawns the hologram's line entities in the world.
     */
    public void spawn() {
        spawned = true;
    }

    public void despawn() {
        spawned = false;
    }

    public boolean isSpawned() {
        return spawned;
    }

    public void teleport(Location to) {
        location = to.clone();
    }
}
