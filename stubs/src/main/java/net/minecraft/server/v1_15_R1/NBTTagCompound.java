/* Stand-in for the server's NBT compound: the string entries NBTItem reads and writes. */
package net.minecraft.server.v1_15_R1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound {
    /**
     * Holds only strings; the server's compound holds any tag type.
     */
    private final Map<String, String> map = new LinkedHashMap<>();

    public NBTTagCompound() {
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    public String getString(String key) {
        return map.getOrDefault(key, "");
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.map.putAll(map);
        return copy;
    }
}
