/* Stand-in for ProtocolLib's StructureModifier (runtime copy): the fields of one kind, by index. */
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final List<T> fields = new ArrayList<>();

    /**
     * Out-of-range gives null here; ProtocolLib throws.
     */
    public T read(int index) {
        return index < fields.size() ? fields.get(index) : null;
    }

    public StructureModifier<T> write(int index, T value) {
        while (fields.size() <= index)
            fields.add(null);
        fields.set(index, value);
        return this;
    }
}
