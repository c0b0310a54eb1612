/* Stand-in for HeadDatabase's API: the head for an id is a player head owned by that head's
 * texture name (hdb-<id>). */
package me.arcaniax.hdb.api;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HeadDatabaseAPI {
    public ItemStack getItemHead(String id) {
        if (!id.matches("\\d+"))
            return null;
        ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwner("hdb-" + id);
        head.setItemMeta(meta);
        return head;
    }
}
