// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** Its players, the overworld, nether and end, and the command dispatcher. */
public class MinecraftServer {
    /** Feedback sent to the console source, also printed as "[console] text". Kept for tests. */
    public final List<String> consoleLog = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /** The thread that made the server runs it, as the launcher's and the tests' main thread do. */
    private final Thread serverThread = Thread.currentThread();

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(key, new ServerLevel(this, key));
    }

    /** isSameThread: whether the caller runs on the server thread. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console, permission level 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4);
    }

    /** getLevel: null for a dimension the server does not have. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }
}
