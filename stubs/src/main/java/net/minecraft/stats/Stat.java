// Stand-in for Minecraft's Stat: only the members this mod calls.
package net.minecraft.stats;

/** One statistic; StatType hands out one instance per value. */
public class Stat<T> {
    private final String name;

    Stat(StatType<T> type, T value) {
        // As in the game, the name comes from the value's id, which an unregistered value lacks.
        this.name = type.m_12893_().m_7981_(value).toString();
    }

    @Override
    public String toString() {
        return name;
    }
}
