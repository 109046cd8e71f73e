// Stand-in for Minecraft's Inventory: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar and 9-35 main (items), 36-39 armor (feet to head), 40 offhand. */
public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;

    /** getSelectionSize: the hotbar's 9 slots. */
    public static int m_36059_() {
        return 9;
    }

    /** getItem(slot) */
    public ItemStack m_8020_(int slot) {
        if (slot >= 0 && slot < 36) return items.get(slot);
        if (slot >= 36 && slot < 40) return armor.get(slot - 36);
        return slot == 40 ? offhand.get(0) : ItemStack.f_41583_;
    }

    /** Puts a copy of the stack into the first empty slot of items; false when full or empty. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack.m_41777_());
                return true;
            }
        }
        return false;
    }
}
