/* Stand-in for the Vault plug-in with an economy behind it: balances by player in memory, offered
 * as Vault's Economy service while it is enabled. */
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
    /**
     * An in-memory economy; the real Vault plug-in only bridges to economy plug-ins and registers
     * none of its own.
     */
    public static final class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public boolean isEnabled() {
            // Always true, whatever the plug-in state.
            return true;
        }

        @Override
        public String getName() {
            return "StandInEconomy";
        }

        @Override
        public synchronized double getBalance(OfflinePlayer player) {
            return balances.getOrDefault(player.getUniqueId(), 0.0);
        }

        /**
         * Not part of Vault's Economy interface.
         */
        public synchronized void setBalance(OfflinePlayer player, double amount) {
            balances.put(player.getUniqueId(), amount);
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (amount < 0 || balance < amount)
                return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
        }

        @Override
        public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
            if (amount < 0)
                return new EconomyResponse(0, getBalance(player), EconomyResponse.ResponseType.FAILURE, "Cannot deposit negative funds");
            double balance = getBalance(player) + amount;
            balances.put(player.getUniqueId(), balance);
            return new EconomyResponse(amount, balance, EconomyResponse.ResponseType.SUCCESS, null);
        }
    }

    public static final Bank BANK = new Bank();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, BANK, this, ServicePriority.Normal);
    }
}
