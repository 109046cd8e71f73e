// Stand-in for Minecraft's PlayerList: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The online players, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers: the live list. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayerByName, ignoring case; null when offline. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players)
            if (player.m_7755_().getString().equalsIgnoreCase(name)) return player;
        return null;
    }

    /** getPlayer(uuid); null when offline. */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players)
            if (player.m_20148_().equals(uuid)) return player;
        return null;
    }

    /** sendPlayerPermissionLevel: resends the command tree to the client; there is no client tree to refresh here. */
    public void m_11289_(ServerPlayer player) {
    }

    /** For tests and the launcher: logs the player in (no event is posted). */
    public void add(ServerPlayer player) {
        players.add(player);
    }
}
