// Stand-in for Minecraft's StatsCounter: only the members this mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** One player's statistic values, 0 when never set. */
public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /** getValue(stat) */
    public int m_13015_(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    /** getValue(type, value) */
    public <T> int m_13017_(StatType<T> type, T value) {
        return m_13015_(type.m_12902_(value));
    }

    /** For tests. */
    public void setValue(Stat<?> stat, int value) {
        values.put(stat, value);
    }
}
