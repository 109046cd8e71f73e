/*
 * Turns a target string into a list of players, and resolves x/y/z tokens against a player's
 * position. Targets are tried in order: a blank spec falls back to the text of the context
 * player's m_7755_(), then the word all, then an @ selector parsed by EntitySelectorParser, then a
 * plain player lookup. Any miss gives an empty list.
 */
package dalvefen.dev.conditionsmod.util;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Resolves player targeting for client-owned features such as Hud, Camera, and Key.
 */
public final class ClientTargetResolver {

    private ClientTargetResolver() {
    }

    /**
     * Without a server in the context, nothing resolves. The all branch returns a new mutable
     * list, while the other branches return List.of results or the selector's list.
     */
    public static List<ServerPlayer> resolveTargets(String targetSpec, VariableContext ctx) {
        var server = ctx.getServer();
        if (server == null)
            return List.of();

        String normalized = normalizeTarget(targetSpec, ctx);
        if (normalized.isBlank())
            return List.of();
        if ("all".equalsIgnoreCase(normalized)) {
            return new ArrayList<>(server.m_6846_().m_11314_());
        }

        if (normalized.startsWith("@")) {
            try {
                // The selector is evaluated against a source built from the context. A
                // CommandSyntaxException from either parsing or evaluation yields an empty list
                // instead of propagating.
                EntitySelector selector = new EntitySelectorParser(new StringReader(normalized), true).m_121377_();
                CommandSourceStack source = buildSelectorSource(server, ctx);
                return selector.m_121166_(source);
            } catch (CommandSyntaxException ignored) {
                return List.of();
            }
        }

        ServerPlayer player = server.m_6846_().m_11255_(normalized);
        return player != null ? List.of(player) : List.of();
    }

    /**
     * Each axis uses the target's current coordinate as the base for ~ tokens, so the target must
     * not be null.
     */
    public static Vec3 resolvePosition(String xToken, String yToken, String zToken, ServerPlayer target) {
        return new Vec3(
                resolveCoordinate(xToken, target.m_20185_()),
                resolveCoordinate(yToken, target.m_20186_()),
                resolveCoordinate(zToken, target.m_20189_()));
    }

    private static CommandSourceStack buildSelectorSource(MinecraftServer server,
            VariableContext ctx) {
        // Uses the context player's source when there is a player, and the server's source
        // otherwise.
        CommandSourceStack source = ctx.getPlayer() != null
                ? ctx.getPlayer().m_20203_()
                : server.m_129893_();

        return source.m_81324_().m_81325_(4);
    }

    private static String normalizeTarget(String targetSpec, VariableContext ctx) {
        if (targetSpec == null || targetSpec.isBlank()) {
            if (ctx.getPlayer() != null) {
                return ctx.getPlayer().m_7755_().getString();
            }
            return "";
        }
        return targetSpec.trim();
    }

    /**
     * Examples with base 10: "~" gives 10, "~2.5" gives 12.5, "~ -3" gives 7 and "4" gives 4.
     * Non-numeric text throws NumberFormatException, and a null token throws NullPointerException.
     */
    private static double resolveCoordinate(String token, double basePosition) {
        String value = token.trim();
        if (value.equals("~")) {
            return basePosition;
        }
        if (value.startsWith("~")) {
            String offset = value.substring(1).trim();
            if (offset.isEmpty())
                return basePosition;
            return basePosition + Double.parseDouble(offset);
        }
        return Double.parseDouble(value);
    }
}
