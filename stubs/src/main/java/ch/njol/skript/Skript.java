/* Stand-in for the Skript plug-in itself. */
package ch.njol.skript;

import org.bukkit.plugin.java.JavaPlugin;

public class Skript extends JavaPlugin {
}
