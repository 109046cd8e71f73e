// Stand-in for Minecraft's CommandSourceStack: only the members this mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Who runs a command: the console (no entity) or an entity. Feedback to a player goes to its
 * messages; console feedback goes to server.consoleLog and is printed as "[console] text".
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this(server, entity, permission, false);
    }

    private CommandSourceStack(MinecraftServer server, Entity entity, int permission, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
        this.silent = silent;
    }

    /** getEntity: null for the console. */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayer: null unless a player runs the command. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, entity, permission, true);
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(server, entity, level, silent);
    }

    /** sendSuccess (nothing is broadcast to other ops here) */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) send(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (!silent) send(message);
    }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(message);
        } else if (entity == null) {
            server.consoleLog.add(message.getString());
            System.out.println("[console] " + message.getString());
        }
    }
}
