/* Stand-in for Citizens' NPCTeleportEvent. */
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;

public class NPCTeleportEvent extends NPCEvent {
    private final Location to;

    public NPCTeleportEvent(NPC npc, Location to) {
        super(npc);
        this.to = to;
    }

    public Location getTo() {
        return to;
    }
}
