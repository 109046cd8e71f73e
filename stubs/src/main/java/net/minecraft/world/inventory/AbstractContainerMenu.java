// Stand-in for Minecraft's AbstractContainerMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Slots, a menu type and the stack carried on the cursor. */
public class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    /** A null type is allowed (the inventory menu); m_6772_ then throws. Tests add slots to f_38839_. */
    public AbstractContainerMenu(MenuType<?> menuType) {
        this.menuType = menuType;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** For tests. */
    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }
}
