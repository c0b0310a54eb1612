/* Stand-in for Bukkit's ConsoleCommandSender. */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
