// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private static final float MAX_HEALTH = 20.0F;
    private float health = MAX_HEALTH;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return MAX_HEALTH;
    }

    /** setHealth, kept between 0 and the maximum. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, MAX_HEALTH));
    }

    /** setYHeadRot: nothing reads the head's yaw here. */
    public void m_5616_(float yHeadRot) {
    }

    /** setYBodyRot: nothing reads the body's yaw here. */
    public void m_5618_(float yBodyRot) {
    }
}
