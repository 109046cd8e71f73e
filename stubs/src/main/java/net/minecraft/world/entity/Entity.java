// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Type, level, UUID, position, rotation, sneaking and tags. */
public class Entity {
    private final EntityType<?> type;
    private final UUID uuid;
    protected Level level;
    protected double eyeHeight;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this(type, level, UUID.randomUUID());
    }

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getServer: the server of a ServerLevel, null on the client. */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** getName: the type's English name, e.g. "Zombie". */
    public Component m_7755_() {
        return Component.m_237113_(BuiltInRegistries.f_256780_.nameOf(type));
    }

    /** getDisplayName: the name (no team colours here). */
    public Component m_5446_() {
        return m_7755_();
    }

    /** getX, getY, getZ */
    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** blockPosition: the block holding the position. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getEyePosition(partialTick): no previous position is kept, so the tick fraction changes nothing. */
    public Vec3 m_20299_(float partialTick) {
        return new Vec3(x, y + eyeHeight, z);
    }

    /** getYRot (yaw), getXRot (pitch), setYRot */
    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** For ServerPlayer's teleport. */
    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** For tests and the stand-ins' teleport and fishing hook. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** For tests. */
    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** getTags: the live set, so tests can add tags. */
    public Set<String> m_19880_() {
        return tags;
    }

    /** createCommandSourceStack: this entity as source, permission level 0. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), this, 0);
    }
}
