// Stand-in for Minecraft's EnchantmentHelper: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments: the stack's enchantments and levels, in the order they were added. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return stack.getEnchantments();
    }
}
