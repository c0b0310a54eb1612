/* Stand-in for Bukkit's UnsafeValues: the server's own legacy id conversion. */
package org.bukkit;

import org.bukkit.material.MaterialData;

@Deprecated
public interface UnsafeValues {
    Material fromLegacy(MaterialData material);
}
