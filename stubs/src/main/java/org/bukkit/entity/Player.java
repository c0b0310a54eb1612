/* Stand-in for Bukkit's Player. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();

    void setDisplayName(String name);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean isOnline();

    void updateInventory();
}
