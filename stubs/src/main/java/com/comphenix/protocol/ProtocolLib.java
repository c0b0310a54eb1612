/* Stand-in for the ProtocolLib plug-in itself (runtime copy used by the stand-in server only). */
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLib extends JavaPlugin {
}
