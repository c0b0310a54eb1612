/* Stand-in for Holograms' plug-in type, which hands out the hologram manager. */
package com.sainttx.holograms.api;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class HologramPlugin extends JavaPlugin {
    public abstract HologramManager getHologramManager();
}
