// Stand-in for Minecraft's InventoryMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** The player's own menu: 0 craft result, 1-4 craft grid, 5-8 armor (head first), 9-35 main, 36-44 hotbar, 45 offhand. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        super(null);
        List<ItemStack> crafting = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));
        for (int i = 0; i < 5; i++) f_38839_.add(new Slot(crafting, i));
        for (int i = 3; i >= 0; i--) f_38839_.add(new Slot(inventory.armor, i));
        for (int i = 9; i < 36; i++) f_38839_.add(new Slot(inventory.items, i));
        for (int i = 0; i < 9; i++) f_38839_.add(new Slot(inventory.items, i));
        f_38839_.add(new Slot(inventory.offhand, 0));
    }
}
