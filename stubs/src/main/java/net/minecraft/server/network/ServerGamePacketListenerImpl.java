// Stand-in for Minecraft's ServerGamePacketListenerImpl: only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection handler. */
public class ServerGamePacketListenerImpl {
    /** connection */
    public final Connection f_9742_;
    /** player (the mixins shadow it) */
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        f_9742_ = connection;
        f_9743_ = player;
    }

    /** disconnect: sets the player's kickReason and prints "[kick name] reason". */
    public void m_9942_(Component reason) {
        f_9743_.kickReason = reason.getString();
        System.out.println("[kick " + f_9743_.m_7755_().getString() + "] " + f_9743_.kickReason);
    }
}
