/* Stand-in for the HolographicDisplays plug-in: its API holograms go when it stops. */
package com.gmail.filoghost.holographicdisplays;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import org.bukkit.plugin.java.JavaPlugin;

public class HolographicDisplays extends JavaPlugin {
    @Override
    public void onDisable() {
        HologramsAPI.clear();
    }
}
