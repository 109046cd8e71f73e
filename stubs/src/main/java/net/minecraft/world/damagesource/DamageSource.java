// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity attacker;

    /** attacker: the entity responsible, or null (fall, fire...). */
    public DamageSource(DamageType type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** type */
    public DamageType m_269415_() {
        return type;
    }

    /** getEntity: the attacker, or null. */
    public Entity m_7639_() {
        return attacker;
    }
}
