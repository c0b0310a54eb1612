/* Stand-in for ProtocolLib's ProtocolManager (runtime copy): packet listeners by plug-in, packets a
 * client sends handed to them, and packets sent to a client recorded and reported (an opened sign
 * editor is kept per player until the client answers). */
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);

    void removePacketListeners(Plugin plugin);

    PacketContainer createPacket(PacketType type);

    void sendServerPacket(Player receiver, PacketContainer packet);

    void sendServerPacket(Player receiver, PacketContainer packet, boolean filters);

    void receiveClientPacket(Player sender, PacketContainer packet);

    /** Where the player's sign editor is open, or null. */
    BlockPosition getOpenSignEditor(Player player);

    final class StandInManager implements ProtocolManager {
        private final List<PacketListener> listeners = new ArrayList<>();
        private final Map<String, BlockPosition> signEditors = new HashMap<>();

        @Override
        public synchronized void addPacketListener(PacketListener listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void removePacketListeners(Plugin plugin) {
            listeners.removeIf(l -> l.getPlugin() == plugin);
        }

        @Override
        public PacketContainer createPacket(PacketType type) {
            return new PacketContainer(type);
        }

        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet) {
            sendServerPacket(receiver, packet, true);
        }

        /**
         * Sends nothing and ignores filters. A sign-editor packet only records its position by
         * player name, and other packets are just printed, whereas ProtocolLib writes the packet
         * to the client.
         */
        @Override
        public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) {
            if (packet.getType() == PacketType.Play.Server.OPEN_SIGN_EDITOR) {
                BlockPosition at = packet.getBlockPositionModifier().read(0);
                signEditors.put(receiver.getName(), at);
                System.out.println("[" + receiver.getName() + "] sign editor opened at " + at);
            } else {
                System.out.println("[" + receiver.getName() + "] packet " + packet.getType());
            }
        }

        @Override
        public void receiveClientPacket(Player sender, PacketContainer packet) {
            if (packet.getType() == PacketType.Play.Client.UPDATE_SIGN)
                signEditors.remove(sender.getName());
            List<PacketListener> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(listeners);
            }
            PacketEvent event = new PacketEvent(packet, sender);
            for (PacketListener listener : snapshot)
                if (listener.getReceivingTypes().contains(packet.getType()))
                    listener.onPacketReceiving(event);
        }

        @Override
        public BlockPosition getOpenSignEditor(Player player) {
            return signEditors.get(player.getName());
        }
    }
}
