/*
 * Drives a client camera mode for target players from a CAMERA event. fromJson reads the mode,
 * target and block position, using the same defaults the constructor gives to nulls, and the event
 * is built with no main command, actions or arguments. execute replaces variables in the target
 * and position, resolves the target to players and passes each one to applyToPlayer;
 * executeForPlayer skips target resolution for a player the caller already has. applyToPlayer
 * builds a CameraPayload and sends it through ClientFeatureSupport. Only after a successful send
 * does it record or clear the player's camera event in ClientEventStateManager.
 */
package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionParser;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public class CameraEvent extends ConditionEvent {
    private final String mode;
    private final String target;
    private final String blockPosition;

    public CameraEvent(String name, boolean enabled, String mode, String target, String blockPosition,
                       List<Condition> conditions, List<String> callEvents) {
        super(name, EventType.CAMERA, enabled, null, 0, conditions, Collections.emptyMap(), callEvents, Collections.emptyList());
        // Null arguments fall back to the "2d" mode, the "%player%" target and "~ ~5 ~"; other
        // values are only trimmed, so they keep their case.
        this.mode = (mode == null) ? "2d" : mode.trim();
        this.target = (target == null) ? "%player%" : target.trim();
        this.blockPosition = (blockPosition == null) ? "~ ~5 ~" : blockPosition.trim();
    }

    public static boolean isStructured(JsonObject json) {
        // ConditionEvent.fromJson sends a CAMERA object here only when at least one of these keys
        // is present.
        return json.has("mode") || json.has("target") || json.has("block_position") || json.has("position");
    }

    public static CameraEvent fromJson(JsonObject json) {
        String name = json.has("name") ? json.get("name").getAsString() : "unnamed";
        boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
        String mode = json.has("mode") ? json.get("mode").getAsString() : "2d";
        String target = json.has("target") ? json.get("target").getAsString() : "%player%";
        // "block_position" takes precedence when both it and "position" are present.
        String blockPosition = json.has("block_position")
                ? json.get("block_position").getAsString()
                : (json.has("position") ? json.get("position").getAsString() : "~ ~5 ~");

        List<Condition> conditions = new ArrayList<>();
        if (json.has("conditions") && json.get("conditions").isJsonArray()) {
            conditions = ConditionParser.parse(json.getAsJsonArray("conditions"));
        }

        List<String> callEvents = parseCallEvents(json);
        return new CameraEvent(name, enabled, mode, target, blockPosition, conditions, callEvents);
    }

    public void execute(VariableContext ctx) {
        String resolvedTarget = VariableReplacer.replace(target, ctx);
        // Variables are replaced once for all targets, but relative coordinates in the result are
        // still resolved per player in buildBlockPayload.
        String resolvedPosition = VariableReplacer.replace(blockPosition, ctx);

        for (ServerPlayer player : ClientTargetResolver.resolveTargets(resolvedTarget, ctx))
            applyToPlayer(player, resolvedPosition, true);
    }

    public void executeForPlayer(ServerPlayer player, VariableContext ctx, boolean warnIfMissingClientMod) {
        // Unlike execute, the caller decides whether a missing client mod is warned about.
        if (player == null) return;
        String resolvedPosition = VariableReplacer.replace(blockPosition, ctx);
        applyToPlayer(player, resolvedPosition, warnIfMissingClientMod);
    }

    private CameraPayload buildPayload(ServerPlayer player, String positionSpec) {
        // Matching is case-insensitive, and an unknown mode gives null, so applyToPlayer sends
        // nothing.
        return switch (mode.trim().toLowerCase()) {
            case "2d" -> new CameraPayload(CameraMode.TWO_D, 0, 0, 0);
            case "rpg" -> new CameraPayload(CameraMode.RPG, 0, 0, 0);
            case "reset", "none" -> new CameraPayload(CameraMode.NONE, 0, 0, 0);
            case "block", "setblock" -> buildBlockPayload(player, positionSpec);
            default -> null;
        };
    }

    private CameraPayload buildBlockPayload(ServerPlayer player, String positionSpec) {
        // Trimming first keeps leading spaces from producing an empty first token: "~ ~5 ~" splits
        // into "~", "~5" and "~". Fewer than three tokens gives null, and tokens after the third
        // are ignored.
        String[] coordinates = positionSpec.trim().split("\\s+");
        if (coordinates.length < 3) return null;

        try {
            Vec3 position = ClientTargetResolver.resolvePosition(coordinates[0], coordinates[1], coordinates[2], player);
            return new CameraPayload(CameraMode.BLOCK, position.f_82479_, position.f_82480_, position.f_82481_);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private void applyToPlayer(ServerPlayer player, String resolvedPosition, boolean warnIfMissingClientMod) {
        CameraPayload payload = buildPayload(player, resolvedPosition);
        if (payload == null) return;

        boolean sent = ClientFeatureSupport.send(player, payload, warnIfMissingClientMod);
        // When send returns false, the tracked camera state is left unchanged.
        if (!sent) return;

        // NONE comes from the "reset" and "none" modes and clears the tracked event; any other
        // mode records this event's name for the player.
        if (payload.mode() == CameraMode.NONE) {
            ClientEventStateManager.clearCameraEvent(player);
        } else {
            ClientEventStateManager.rememberCameraEvent(player, getName());
        }
    }
}
