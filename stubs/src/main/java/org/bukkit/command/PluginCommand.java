/* Stand-in for Bukkit's PluginCommand: a plugin.yml command and the executor that runs it. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public Plugin getPlugin() {
        return owner;
    }

    /**
     * A disabled owner gives false here; Bukkit throws CommandException instead.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !owner.isEnabled())
            return false;
        return executor.onCommand(sender, this, label, args);
    }
}
