// Stand-in for Minecraft's ServerPlayer: only the members this mod calls.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;

/**
 * A player on the server. Messages sent to it are kept in messages and printed as "[to name] text".
 * Building one does not log it in: add it with server.m_6846_().add(player).
 */
public class ServerPlayer extends Player {
    /** connection; f_8906_.f_9742_.moddedClient tells whether its client has the mod. */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(new Connection(), this);
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    /** latency: ping in ms. */
    public int f_8943_;
    /** Op permission level 0-4; set by tests and the launcher. */
    public int permissionLevel;
    /** Text of every message sent to this player; action bar lines start with "[actionbar] ". Kept for tests. */
    public final List<String> messages = new ArrayList<>();
    /** The kick reason once kicked through f_8906_.m_9942_, else null. Kept for tests. */
    public String kickReason;
    private final StatsCounter stats = new StatsCounter();

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    /** In the overworld, with the offline-mode UUID of the name. */
    public ServerPlayer(MinecraftServer server, String name) {
        this(server.m_129783_(), name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        receive(message.getString());
    }

    /** displayClientMessage: to the action bar when actionBar is true, else to chat. */
    public void m_5661_(Component message, boolean actionBar) {
        receive((actionBar ? "[actionbar] " : "") + message.getString());
    }

    private void receive(String text) {
        messages.add(text);
        System.out.println("[to " + m_7755_().getString() + "] " + text);
    }

    /** hasPermissions(level) */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** createCommandSourceStack: this player as source, with its permission level. */
    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(m_20194_(), this, permissionLevel);
    }

    /** teleportTo(level, x, y, z, yaw, pitch) */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        this.level = level;
        setPos(x, y, z);
        m_146922_(yaw);
        setXRot(pitch);
    }

    /** getStats */
    public StatsCounter m_8951_() {
        return stats;
    }
}
