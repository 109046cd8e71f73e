// Stand-in for Minecraft's Stat: only the members this mod calls.
package net.minecraft.stats;

/** One statistic; StatType hands out one instance per value. */
public class Stat<T> {
    private final T value;

    Stat(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
