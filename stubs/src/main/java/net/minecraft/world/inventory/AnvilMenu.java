// Stand-in for Minecraft's AnvilMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Slots 0 and 1 inputs, 2 result. */
public class AnvilMenu extends AbstractContainerMenu {
    /** itemName: the rename text (AnvilScreenHandlerMixin shadows it); null when none was typed. */
    public String f_39001_;

    public AnvilMenu() {
        super(BuiltInRegistries.f_256818_.m_7745_(new ResourceLocation("anvil")));
        for (int i = 0; i < 3; i++) f_38839_.add(new Slot());
    }
}
