/*
 * Action "give_item" that reads an item id and an optional count from the argument. It looks the
 * item up in BuiltInRegistries and hands the context's player a new stack of it through m_36356_.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class GiveItemAction implements Action {
    @Override
    public String getType() {
        return "give_item";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        if (ctx.getPlayer() == null) return;
        // The limit of 2 puts everything after the first space into the count; "minecraft:diamond
        // 5" gives 5, "minecraft:diamond x" falls back to 1.
        String[] parts = argument.split(" ", 2);
        String itemId = parts[0];
        int count = parts.length > 1 ? parseIntSafe(parts[1], 1) : 1;

        ResourceLocation loc = ResourceLocation.m_135820_(itemId);
        // A null location from m_135820_ ends the action before any registry lookup.
        if (loc == null) return;
        Item item = BuiltInRegistries.f_257033_.m_7745_(loc);

        ctx.getPlayer().m_36356_(new ItemStack(item, count));
    }

    /**
     * Trims before parsing and returns the fallback for any text Integer.parseInt rejects.
     */
    private int parseIntSafe(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
