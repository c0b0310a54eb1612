/* Stand-in for Citizens' API: one registry of NPCs in memory. NPCs fire their remove and teleport
 * events through the server. */
package net.citizensnpcs.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCTeleportEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public final class CitizensAPI {
    private static final Registry REGISTRY = new Registry();

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return REGISTRY;
    }

    public static final class Registry implements NPCRegistry {
        private final List<NPC> npcs = new ArrayList<>();
        private int nextId;

        @Override
        public synchronized NPC createNPC(EntityType type, String name) {
            // The entity type is ignored, unlike Citizens, which uses it for the NPC's mob type.
            return create(nextId, name);
        }

        public synchronized NPC create(int id, String name) {
            StandInNPC npc = new StandInNPC(id, name);
            nextId = Math.max(nextId, id + 1);
            npcs.add(npc);
            return npc;
        }

        @Override
        public synchronized NPC getById(int id) {
            for (NPC npc : npcs)
                if (npc.getId() == id)
                    return npc;
            return null;
        }

        public synchronized void clear() {
            npcs.clear();
        }

        @Override
        public synchronized Iterator<NPC> iterator() {
            return new ArrayList<>(npcs).iterator();
        }

        private final class StandInNPC implements NPC {
            private final int id;
            private final String name;
            private Location location;

            StandInNPC(int id, String name) {
                this.id = id;
                this.name = name;
            }

            @Override
            public int getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Location getStoredLocation() {
                return location == null ? null : location.clone();
            }

            @Override
            public boolean spawn(Location at) {
                // Always succeeds and spawns no entity; Citizens spawns a real entity and can
                // return false.
                location = at.clone();
                return true;
            }

            @Override
            public boolean isSpawned() {
                return location != null;
            }

            @Override
            public void teleport(Location to, Object cause) {
                // The cause is ignored.
                NPCTeleportEvent event = new NPCTeleportEvent(this, to.clone());
                Bukkit.getPluginManager().callEvent(event);
                location = to.clone();
            }

            @Override
            public void destroy() {
                Bukkit.getPluginManager().callEvent(new NPCRemoveEvent(this));
                synchronized (Registry.this) {
                    npcs.remove(this);
                }
            }
        }
    }
}
