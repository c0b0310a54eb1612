/* Stand-in for the HeadDatabase plug-in: it announces its loaded heads a second after enabling. */
package me.arcaniax.hdb;

import me.arcaniax.hdb.api.DatabaseLoadEvent;

import org.bukkit.plugin.java.JavaPlugin;

public class HeadDatabase extends JavaPlugin {
    @Override
    public void onEnable() {
        getServer().getScheduler().runTaskLater(this, () -> getServer().getPluginManager().callEvent(new DatabaseLoadEvent()), 20L);
    }
}
