/* Stand-in for Citizens' NPC. */
package net.citizensnpcs.api.npc;

import org.bukkit.Location;

public interface NPC {
    int getId();

    String getName();

    Location getStoredLocation();

    boolean spawn(Location at);

    boolean isSpawned();

    void teleport(Location location, Object cause);

    void destroy();
}
