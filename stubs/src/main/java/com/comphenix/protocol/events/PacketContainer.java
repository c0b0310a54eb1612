/* Stand-in for ProtocolLib's PacketContainer (runtime copy): a packet's fields, by kind. */
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

public class PacketContainer {
    private final PacketType type;
    /**
     * These modifiers wrap no game packet, whereas ProtocolLib's modifiers read and write fields
     * of the real packet object.
     */
    private final StructureModifier<String[]> stringArrays = new StructureModifier<>();
    private final StructureModifier<WrappedChatComponent[]> chatComponentArrays = new StructureModifier<>();
    private final StructureModifier<BlockPosition> blockPositions = new StructureModifier<>();
    private final StructureModifier<Boolean> booleans = new StructureModifier<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<String[]> getStringArrays() {
        return stringArrays;
    }

    public StructureModifier<WrappedChatComponent[]> getChatComponentArrays() {
        return chatComponentArrays;
    }

    public StructureModifier<BlockPosition> getBlockPositionModifier() {
        return blockPositions;
    }

    public StructureModifier<Boolean> getBooleans() {
        return booleans;
    }
}
