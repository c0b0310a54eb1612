/* Stand-in for ProtocolLib's PacketType (runtime copy): the two sign packets AuctionMaster uses. */
package com.comphenix.protocol;

/**
 * Only two packet types exist here; ProtocolLib defines every protocol packet.
 */
public class PacketType {
    private final String name;
    private final boolean server;

    private PacketType(String name, boolean server) {
        this.name = name;
        this.server = server;
    }

    public boolean isServer() {
        return server;
    }

    @Override
    public String toString() {
        return (server ? "Server." : "Client.") + name;
    }

    public static class Play {
        public static class Server {
            public static final PacketType OPEN_SIGN_EDITOR = new PacketType("OPEN_SIGN_EDITOR", true);
        }

        public static class Client {
            public static final PacketType UPDATE_SIGN = new PacketType("UPDATE_SIGN", false);
        }
    }
}
