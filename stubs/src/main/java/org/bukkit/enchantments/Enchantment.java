/* Stand-in for Bukkit's Enchantment: the enchantments the menus and the console use. Constants
 * survive item serialisation as themselves. */
package org.bukkit.enchantments;

import java.io.Serializable;

public class Enchantment implements Serializable {
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A null name throws NullPointerException here, where Bukkit returns null; unknown names give
     * null in both.
     */
    public static Enchantment getByName(String name) {
        switch (name) {
            case "DURABILITY":
                return DURABILITY;
            case "DAMAGE_ALL":
                return DAMAGE_ALL;
            case "DIG_SPEED":
                return DIG_SPEED;
            default:
                return null;
        }
    }

    private Object readResolve() {
        return getByName(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
