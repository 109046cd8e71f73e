// Stand-in for Minecraft's StatType: only the members this mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;

public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    /** getRegistry: the values this type has stats for. */
    public Registry<T> m_12893_() {
        return registry;
    }

    /** get: the one Stat for this value; throws for a value its registry lacks. */
    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
