// Stand-in for Minecraft's StatType: only the members this mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    /** get: the one Stat for this value. */
    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, Stat::new);
    }
}
