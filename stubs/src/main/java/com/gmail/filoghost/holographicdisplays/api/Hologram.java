/* Stand-in for HolographicDisplays' Hologram. */
package com.gmail.filoghost.holographicdisplays.api;

import java.util.List;

import org.bukkit.Location;

public interface Hologram {
    void appendTextLine(String text);

    List<String> getLines();

    Location getLocation();

    void teleport(Location location);

    void delete();

    boolean isDeleted();
}
