/* Stand-in for Citizens' NPC registry. */
package net.citizensnpcs.api.npc;

import org.bukkit.entity.EntityType;

public interface NPCRegistry extends Iterable<NPC> {
    NPC createNPC(EntityType type, String name);

    NPC getById(int id);
}
