/*
 * Checks, takes and gives balances through one of several economy plugins, chosen by
 * Commands.currencyType. The constructor stores only the handle that the current type needs.
 * hasMoney, removeMoney and addMoney switch on the same value on each call, so they rely on
 * currencyType still naming the backend whose handle was set. Type 2 reads and writes a Skript
 * variable, 3 uses TokenManager tokens, 4 uses PlayerPoints, and any other value goes to the Vault
 * economy.
 */
package me.syteTra.AuctionMaster.utils;

import java.io.File;

import ch.njol.skript.variables.Variables;

import me.realized.tokenmanager.api.TokenManager;
import me.syteTra.AuctionMaster.Commands;
import me.syteTra.AuctionMaster.Main;

import net.milkbowl.vault.economy.Economy;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Coins of the backend Commands.currencyType names: 0 Vault, 2 Skript, 3 TokenManager, 4 PlayerPoints.
 * Only the hooked backend's field is set.
 */
public class Currency {

    private static Economy economy;

    private static String skriptVariable;

    private static TokenManager tokenManager;

    private static PlayerPointsAPI playerPoints;

    public Currency(Main plugin) {
        if (Commands.currencyType == 2) {
            // The variable name may contain %player%, which is replaced with the player's name on
            // each read and write.
            skriptVariable = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "currency.yml")).getString("skript-variable");
        } else if (Commands.currencyType == 3) {
            tokenManager = (TokenManager) Bukkit.getPluginManager().getPlugin("TokenManager");
        } else if (Commands.currencyType == 4) {
            playerPoints = ((PlayerPoints) Bukkit.getPluginManager().getPlugin("PlayerPoints")).getAPI();
        } else {
            RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (provider == null) {
                // With no economy provider the type is switched to 1 and the message is logged;
                // economy stays unset.
                Commands.currencyType = 1;
                plugin.getLogger().info("Vault is present but no economy is registered with it!");
            } else {
                economy = provider.getProvider();
            }
        }
    }

    private static double skriptBalance(Player p) {
        Object value = Variables.getVariable(skriptVariable.replace("%player%", p.getName()), null, false);
        // A missing or non-numeric variable counts as a balance of 0.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static void setSkriptBalance(Player p, double balance) {
        // Whole balances are stored as long, e.g. 150.0 becomes 150, and fractional ones stay
        // double.
        Variables.setVariable(skriptVariable.replace("%player%", p.getName()),
                balance == Math.rint(balance) ? (Object) (long) balance : (Object) balance, null, false);
    }

    public static boolean hasMoney(Player p, long amount) {
        switch (Commands.currencyType) {
            case 2:
                return skriptBalance(p) >= amount;
            case 3:
                // TokenManager returns an Optional, and an absent balance counts as 0.
                return tokenManager.getTokens(p).orElse(0) >= amount;
            case 4:
                return playerPoints.look(p.getUniqueId()) >= amount;
            default:
                return economy.has(p, amount);
        }
    }

    public static void removeMoney(Player p, long amount) {
        switch (Commands.currencyType) {
            case 2:
                setSkriptBalance(p, skriptBalance(p) - amount);
                break;
            case 3:
                // Tokens are read and then set to the new total instead of being withdrawn through
                // a separate call.
                tokenManager.setTokens(p, tokenManager.getTokens(p).orElse(0) - amount);
                break;
            case 4:
                // PlayerPoints works in int, so the amount is cast, and zero or negative amounts
                // do nothing.
                if (amount > 0)
                    playerPoints.take(p.getUniqueId(), (int) amount);
                break;
            default:
                economy.withdrawPlayer(p, amount);
        }
    }

    public static void addMoney(Player p, long amount) {
        switch (Commands.currencyType) {
            case 2:
                setSkriptBalance(p, skriptBalance(p) + amount);
                break;
            case 3:
                tokenManager.setTokens(p, tokenManager.getTokens(p).orElse(0) + amount);
                break;
            case 4:
                if (amount > 0)
                    playerPoints.give(p.getUniqueId(), (int) amount);
                break;
            default:
                economy.depositPlayer(p, amount);
        }
    }
}
