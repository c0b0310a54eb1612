/* Stand-in for the TokenManager plug-in: tokens by player in memory. */
package me.realized.tokenmanager;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;

import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenManagerPlugin extends JavaPlugin implements TokenManager {
    private final Map<UUID, Long> tokens = new HashMap<>();

    @Override
    public synchronized OptionalLong getTokens(Player player) {
        // Always present, 0 by default; TokenManager is empty until data loads.
        return OptionalLong.of(tokens.getOrDefault(player.getUniqueId(), 0L));
    }

    @Override
    public synchronized boolean setTokens(Player player, long amount) {
        if (amount < 0)
            return false;
        tokens.put(player.getUniqueId(), amount);
        return true;
    }
}
