// Stand-in for Minecraft's Slot: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One place in a container list. */
public class Slot {
    private final List<ItemStack> container;
    private final int index;

    public Slot(List<ItemStack> container, int index) {
        this.container = container;
        this.index = index;
    }

    /** A slot with its own one-stack container, empty at first. */
    public Slot() {
        this(new ArrayList<>(List.of(ItemStack.f_41583_)), 0);
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.get(index);
    }
}
