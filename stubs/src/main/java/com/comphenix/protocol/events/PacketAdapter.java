/* Stand-in for ProtocolLib's PacketAdapter (runtime copy): a listener for the given packet types. */
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = Set.of(types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
    }

    /**
     * Not a ProtocolLib method; the real adapter exposes its types through getReceivingWhitelist.
     */
    @Override
    public Set<PacketType> getReceivingTypes() {
        return types;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
