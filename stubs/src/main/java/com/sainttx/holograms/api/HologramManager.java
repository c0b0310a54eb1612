/* Stand-in for Holograms' HologramManager. */
package com.sainttx.holograms.api;

import java.util.Map;

public interface HologramManager {
    Map<String, Hologram> getActiveHolograms();

    Hologram getHologram(String name);

    void addActiveHologram(Hologram hologram);

    void deleteHologram(Hologram hologram);
}
