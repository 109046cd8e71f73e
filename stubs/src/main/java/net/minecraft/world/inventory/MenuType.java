// Stand-in for Minecraft's MenuType: only the members this mod calls.
package net.minecraft.world.inventory;

/** A menu kind; its id lives in BuiltInRegistries.f_256818_. */
public class MenuType<T extends AbstractContainerMenu> {
}
