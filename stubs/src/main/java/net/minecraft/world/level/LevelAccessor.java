// Stand-in for Minecraft's LevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

/** What Forge's block events hand out as their level; the server's levels are Level. */
public interface LevelAccessor extends BlockGetter {
}
