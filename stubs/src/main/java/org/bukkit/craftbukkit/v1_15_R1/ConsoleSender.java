/* Stand-in for the server console as a command sender: it holds every permission. */
package org.bukkit.craftbukkit.v1_15_R1;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleSender implements ConsoleCommandSender {
    @Override
    public void sendMessage(String message) {
        System.out.println("[Console] <- " + ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // True even for permissions whose default is false, which Bukkit's console does not hold.
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
