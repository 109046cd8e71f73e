// Stand-in for Minecraft's EnchantmentMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Slot 0 the item to enchant, 1 the lapis. */
public class EnchantmentMenu extends AbstractContainerMenu {
    public EnchantmentMenu() {
        super(BuiltInRegistries.f_256818_.m_7745_(new ResourceLocation("enchantment")));
        for (int i = 0; i < 2; i++) f_38839_.add(new Slot());
    }
}
