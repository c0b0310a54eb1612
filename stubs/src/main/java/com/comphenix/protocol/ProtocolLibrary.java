/* Stand-in for ProtocolLib's ProtocolLibrary (runtime copy): the one protocol manager. */
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static final ProtocolManager MANAGER = new ProtocolManager.StandInManager();

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }
}
