/* Stand-in for Holograms' HologramLine. */
package com.sainttx.holograms.api.line;

public interface HologramLine {
    String getRaw();
}
