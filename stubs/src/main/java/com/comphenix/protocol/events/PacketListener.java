/* Stand-in for ProtocolLib's PacketListener (runtime copy). */
package com.comphenix.protocol.events;

import java.util.Set;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public interface PacketListener {
    void onPacketSending(PacketEvent event);

    void onPacketReceiving(PacketEvent event);

    Set<PacketType> getReceivingTypes();

    Plugin getPlugin();
}
