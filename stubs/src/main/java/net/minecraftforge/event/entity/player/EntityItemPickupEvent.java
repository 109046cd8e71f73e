// Stand-in for Forge's EntityItemPickupEvent: only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Cancelable: a cancelled pickup leaves the item where it lies. */
public class EntityItemPickupEvent extends PlayerEvent {
    // Forge carries the item entity; here it is the stack that entity holds.
    private final ItemStack item;

    public EntityItemPickupEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
