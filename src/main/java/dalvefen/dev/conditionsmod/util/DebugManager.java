package dalvefen.dev.conditionsmod.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Stores which player is currently debugging each event.
 */
public class DebugManager {

    // eventName → playerUUID (one debugger per event at a time)
    private static final Map<String, UUID> debuggers = new HashMap<>();
    /**
     * Stays null until setServer is called; until then sendDebugReport does nothing.
     */
    private static MinecraftServer server;

    public static void setServer(MinecraftServer s) {
        server = s;
    }

    /**
     * Toggles debug for this event+player pair.
     * Returns true if started, false if stopped (toggle off).
     */
    public static boolean toggle(String eventName, ServerPlayer player) {
        // Only the current debugger's toggle stops debugging. Another player's toggle on the same
        // event takes it over and returns true.
        UUID uuid = player.m_20148_();
        if (uuid.equals(debuggers.get(eventName))) {
            debuggers.remove(eventName);
            return false; // stopped
        } else {
            debuggers.put(eventName, uuid);
            return true; // started
        }
    }

    /**
     * True whenever an entry exists, even if that player is not online.
     */
    public static boolean isDebugging(String eventName) {
        return debuggers.containsKey(eventName);
    }

    /**
     * Runs an event's work in ctx. Debug is turned on only when someone debugs this event and is
     * turned off after their report, so other events sharing the context run without it.
     */
    public static void run(ConditionEvent event, VariableContext ctx, Runnable work) {
        boolean debugMode = isDebugging(event.getName());
        if (debugMode) {
            ctx.enableDebug();
        }

        work.run();

        if (debugMode) {
            sendDebugReport(event.getName(), event.getType().getId(), ctx.getDebugLog());
            ctx.disableDebug();
        }
    }

    /**
     * Sends a formatted debug report to the debugging player.
     */
    public static void sendDebugReport(String eventName, String eventType, List<String> logs) {
        if (server == null)
            return;
        // Returns quietly when nobody debugs the event or the player lookup fails. The entry is
        // kept in that case.
        UUID uuid = debuggers.get(eventName);
        if (uuid == null)
            return;

        ServerPlayer player = server.m_6846_().m_11259_(uuid);
        if (player == null)
            return;

        // Header and footer use § strikethrough rules. Each log line is indented by two spaces and
        // sent unchanged.
        player.m_213846_(Component
                .m_237113_("§8§m            §r §7[Debug] §f" + eventName + " §8(" + eventType + ")§r §8§m            "));

        for (String line : logs) {
            player.m_213846_(Component.m_237113_("  " + line));
        }

        player.m_213846_(Component.m_237113_("§8§m                                        "));
    }
}
