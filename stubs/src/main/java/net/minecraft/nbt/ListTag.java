// Stand-in for Minecraft's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Collection;

/** A list of tag values of one type (see CompoundTag). */
public class ListTag extends ArrayList<Object> {
    public ListTag() {
    }

    public ListTag(Collection<?> values) {
        super(values);
    }

    /** getString(i): "" when out of range or not a string. */
    public String m_128778_(int i) {
        return i >= 0 && i < size() && get(i) instanceof String s ? s : "";
    }
}
