/* Stand-in for CraftBukkit's skull meta: a head with its owner's name. */
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.Objects;

import org.bukkit.inventory.meta.SkullMeta;

/**
 * setOwner always returns true here; CraftBukkit returns false for owner names longer than 16
 * characters.
 */
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    String owner;

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    @Override
    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((CraftMetaSkull) o).owner);
    }

    @Override
    public int hashCode() {
        // Ignores the owner, which CraftBukkit folds into the hash.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "{owner=" + owner + "}";
    }
}
