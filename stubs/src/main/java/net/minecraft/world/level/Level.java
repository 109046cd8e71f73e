// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/** One dimension: its key, its side and the blocks set in it (air elsewhere). */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Every sound played here, as printed; kept for tests. */
    public final List<String> sounds = new ArrayList<>();

    /** clientSide: true for the client's level (Minecraft.f_91073_), false for a ServerLevel. */
    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getBlockState: air where nothing was set. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("air")).defaultBlockState();
    }

    /** For tests. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** playSound(except, pos, sound, source, volume, pitch): printed and kept in sounds. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = sound.getLocation() + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + " (" + source + ", volume " + volume + ", pitch " + pitch + ")";
        sounds.add(line);
        System.out.println("[sound] " + line);
    }
}
