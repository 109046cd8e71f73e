// Stand-in for Minecraft's FishingHook: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** A bobber in its owner's level, at the owner's position until setPos moves it. */
public class FishingHook extends Entity {
    private final Player owner;
    private final Entity hookedIn;

    /** hookedIn: the entity caught on the hook, or null. */
    public FishingHook(Player owner, Entity hookedIn) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("fishing_bobber")), owner.m_9236_());
        this.owner = owner;
        this.hookedIn = hookedIn;
        setPos(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
    }

    /** getPlayerOwner */
    public Player m_37168_() {
        return owner;
    }

    /** getHookedIn */
    public Entity m_37170_() {
        return hookedIn;
    }
}
