// Stand-in for Minecraft's Stats: only the members this mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /** CUSTOM: stats named by id, such as the three below. */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    /** JUMP, DEATHS, PLAYER_KILLS */
    public static final ResourceLocation f_12926_ = new ResourceLocation("jump");
    public static final ResourceLocation f_12935_ = new ResourceLocation("deaths");
    public static final ResourceLocation f_12938_ = new ResourceLocation("player_kills");

    private Stats() {
    }
}
