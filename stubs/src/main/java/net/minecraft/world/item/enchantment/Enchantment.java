// Stand-in for Minecraft's Enchantment: only the members this mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment kind; its id lives in BuiltInRegistries.f_256876_. */
public class Enchantment {
}
