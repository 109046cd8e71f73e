// Stand-in for Minecraft's CompoundTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values: Integer (type 3), String (8), ListTag (9) or CompoundTag (10). */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    static int typeOf(Object value) {
        return value instanceof Integer ? 3 : value instanceof String ? 8 : value instanceof ListTag ? 9
                : value instanceof CompoundTag ? 10 : 0;
    }

    /** contains(key, type) */
    public boolean m_128425_(String key, int type) {
        return typeOf(values.get(key)) == type && type != 0;
    }

    /** getList(key, elementType): an empty list when missing or holding another type. */
    public ListTag m_128437_(String key, int elementType) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || typeOf(list.get(0)) == elementType)
                ? list : new ListTag();
    }

    /** getInt: 0 when missing. */
    public int m_128451_(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** For tests: value is an Integer, String, ListTag or CompoundTag. */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.put(k, v instanceof CompoundTag c ? c.copy() : v instanceof ListTag l ? new ListTag(l) : v));
        return copy;
    }
}
