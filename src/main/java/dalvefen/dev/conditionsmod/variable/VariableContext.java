/*
 * Holds the data one handler run reads: the event's player, server, command, block, item and
 * entities, plus string extras, a cancel flag, an optional debug log and the set of event names
 * now running. A Builder fills the event fields, and build() hands out that same instance, after
 * which only the cancel flag, extras, debug log and call set change. The command and extra getters
 * turn a missing value into an empty string or an empty array.
 */
package dalvefen.dev.conditionsmod.variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Volatile context for one handler execution. Holds event-specific data and
 * extra variables.
 *
 * <p>Missing text values (the command and extras) are returned as {@code ""}
 * instead of {@code null}.
 */
public class VariableContext {

    private ServerPlayer player;
    private MinecraftServer server;
    private String command;
    /**
     * Filled by Builder.command from the text after the first space, and left null when the
     * command is null.
     */
    private String[] commandArgs;
    private BlockPos blockPos;
    private Block block;
    private ItemStack item;
    private LivingEntity killedEntity;
    private Entity entity;

    private boolean cancelled;

    /**
     * getExtra returns "" for a missing key, so only hasExtra can tell an absent key from a stored
     * empty value.
     */
    private final Map<String, String> extras = new HashMap<>();

    // Tracks event call chains to detect infinite recursion.
    private final Set<String> activeEventCalls = new LinkedHashSet<>();

    // Non-null only while debugging is enabled.
    private List<String> debugLog;

    /**
     * Private, so instances come only through builder().
     */
    private VariableContext() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String getCommand() {
        return command != null ? command : "";
    }

    public String[] getCommandArgs() {
        return commandArgs != null ? commandArgs : new String[0];
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItem() {
        return item;
    }

    public LivingEntity getKilledEntity() {
        return killedEntity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getExtra(String key) {
        return extras.getOrDefault(key, "");
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    public boolean isDebug() {
        return debugLog != null;
    }

    public void enableDebug() {
        // Replaces any existing list, so earlier messages are dropped.
        debugLog = new ArrayList<>();
    }

    public void disableDebug() {
        debugLog = null;
    }

    public void debug(String message) {
        if (debugLog != null) {
            debugLog.add(message);
        }
    }

    public List<String> getDebugLog() {
        // While debugging, this returns the live list, so callers see later messages too.
        return debugLog != null ? debugLog : Collections.emptyList();
    }

    /**
     * Returns false when the name is already in the set, meaning that event is already running in
     * this chain. Each true result needs a matching exitEventCall, or the name stays and every
     * later entry for it returns false.
     */
    public boolean enterEventCall(String eventName) {
        return activeEventCalls.add(eventName);
    }

    public void exitEventCall(String eventName) {
        activeEventCalls.remove(eventName);
    }

    public static class Builder {
        private final VariableContext ctx = new VariableContext();

        public Builder player(ServerPlayer player) {
            ctx.player = player;
            // The server is taken only from a non-null player, so whichever of player() and
            // server() runs last sets ctx.server. A null player keeps any earlier server.
            if (player != null) {
                ctx.server = player.m_20194_();
            }
            return this;
        }

        public Builder server(MinecraftServer server) {
            ctx.server = server;
            return this;
        }

        public Builder command(String command) {
            ctx.command = command;
            if (command != null) {
                // For "/give a b", trimmed is "give a b" and the args are ["a", "b"]. For "spawn",
                // the args are an empty array. For "give  a", split gives ["", "a"].
                String trimmed = command.startsWith("/") ? command.substring(1) : command;
                ctx.commandArgs = trimmed.contains(" ")
                        ? trimmed.substring(trimmed.indexOf(' ') + 1).split(" ")
                        : new String[0];
            }
            return this;
        }

        public Builder blockPos(BlockPos pos) {
            ctx.blockPos = pos;
            return this;
        }

        public Builder block(Block block) {
            ctx.block = block;
            return this;
        }

        public Builder item(ItemStack item) {
            ctx.item = item;
            return this;
        }

        public Builder killedEntity(LivingEntity entity) {
            ctx.killedEntity = entity;
            return this;
        }

        public Builder entity(Entity entity) {
            ctx.entity = entity;
            return this;
        }

        public VariableContext build() {
            // Returns the builder's own instance, so builder calls made after build() still change
            // this context.
            return ctx;
        }
    }
}
