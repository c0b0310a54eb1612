/* Stand-in for TokenManager's API interface. */
package me.realized.tokenmanager.api;

import java.util.OptionalLong;

import org.bukkit.entity.Player;

public interface TokenManager {
    OptionalLong getTokens(Player player);

    boolean setTokens(Player player, long amount);
}
