// Stand-in for Minecraft's Stats: only the members this mod calls.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /** CUSTOM: stats named by id, such as the three below and walk_one_cm. */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>(new Registry<>(null));
    /** JUMP, DEATHS, PLAYER_KILLS */
    public static final ResourceLocation f_12926_ = custom("jump");
    public static final ResourceLocation f_12935_ = custom("deaths");
    public static final ResourceLocation f_12938_ = custom("player_kills");

    static {
        custom("walk_one_cm");
    }

    private static ResourceLocation custom(String id) {
        return f_12988_.m_12893_().register(id, new ResourceLocation(id));
    }

    private Stats() {
    }
}
