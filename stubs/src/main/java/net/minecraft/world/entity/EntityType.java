// Stand-in for Minecraft's EntityType: only the members this mod calls.
package net.minecraft.world.entity;

/** An entity kind; its id lives in BuiltInRegistries.f_256780_. */
public class EntityType<T extends Entity> {
}
