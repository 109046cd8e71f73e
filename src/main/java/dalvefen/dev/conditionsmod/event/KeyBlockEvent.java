/*
 * Builds an input-blocking event from JSON and, when run, sends each resolved target player a
 * payload naming the key codes and mouse buttons to block, or two empty lists when the event is
 * off. fromJson settles an ON/OFF state first and resolves input names to codes only when the
 * event is on. execute substitutes variables into the target and hands each player to
 * executeForPlayer. Only after a successful send does the per-player state manager record this
 * event's name when on, or clear it when off.
 */
package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionParser;
import dalvefen.dev.conditionsmod.network.KeyBlockPayload;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.util.InputBlockSupport;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public class KeyBlockEvent extends ConditionEvent {
    /**
     * The raw target expression, trimmed but unresolved; variables are replaced again on each
     * execute call.
     */
    private final String target;
    private final boolean active;
    /**
     * Both lists are immutable copies; List.copyOf throws NullPointerException for a null list or
     * a null element.
     */
    private final List<Integer> blockedKeys;
    private final List<Integer> blockedMouseButtons;

    public KeyBlockEvent(
            String name,
            boolean enabled,
            String target,
            boolean active,
            List<Integer> blockedKeys,
            List<Integer> blockedMouseButtons,
            List<Condition> conditions,
            List<String> callEvents
    ) {
        super(name, EventType.KEY, enabled, null, 0, conditions, Collections.emptyMap(), callEvents, Collections.emptyList());
        this.target = target == null ? "%player%" : target.trim();
        this.active = active;
        this.blockedKeys = List.copyOf(blockedKeys);
        this.blockedMouseButtons = List.copyOf(blockedMouseButtons);
    }

    public static KeyBlockEvent fromJson(JsonObject json) {
        String name = json.has("name") ? json.get("name").getAsString() : "unnamed";
        // A missing "enabled" field means enabled; a present one is read as a boolean.
        boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
        String target = json.has("target") ? json.get("target").getAsString() : "%player%";
        // Any state other than OFF, including the ON fallback, makes the event active.
        boolean active = !"OFF".equals(resolveState(json));

        // Each list may sit under any of four field names, the same names resolveState also scans
        // for an ON/OFF value.
        List<String> keyNames = InputBlockSupport.parseInputNames(json, "Key", "key", "keys", "Keys");
        List<String> mouseNames = InputBlockSupport.parseInputNames(json, "Mouse", "mouse", "mouse_buttons", "MouseButtons");

        // Stays an empty list when "conditions" is missing or is not an array.
        List<Condition> conditions = new ArrayList<>();
        if (json.has("conditions") && json.get("conditions").isJsonArray()) {
            conditions = ConditionParser.parse(json.getAsJsonArray("conditions"));
        }

        List<String> callEvents = parseCallEvents(json);
        return new KeyBlockEvent(
                name,
                enabled,
                target,
                active,
                active ? InputBlockSupport.resolveKeyCodes(keyNames) : List.of(),
                active ? InputBlockSupport.resolveMouseButtons(mouseNames) : List.of(),
                conditions,
                callEvents
        );
    }

    @Override
    public void execute(VariableContext ctx) {
        // Resolved on every call, so the same event can reach different players as the context
        // changes.
        String resolvedTarget = VariableReplacer.replace(target, ctx);
        for (ServerPlayer player : ClientTargetResolver.resolveTargets(resolvedTarget, ctx)) {
            // Passes true so a player without the client feature gets the missing-mod warning.
            executeForPlayer(player, true);
        }
    }

    public void executeForPlayer(ServerPlayer player, boolean warnIfMissingClientMod) {
        if (player == null) {
            return;
        }

        // An off event still sends a payload, with both lists empty, instead of sending nothing.
        KeyBlockPayload payload = this.active
                ? new KeyBlockPayload(blockedKeys, blockedMouseButtons)
                : new KeyBlockPayload(List.of(), List.of());
        boolean sent = ClientFeatureSupport.send(player, payload, warnIfMissingClientMod);
        // A failed send leaves the remembered state untouched, so it only changes after a payload
        // was sent.
        if (!sent) {
            return;
        }

        if (this.active) {
            ClientEventStateManager.rememberKeyEvent(player, getName());
        } else {
            ClientEventStateManager.clearKeyEvent(player);
        }
    }

    /**
     * Scans the dedicated state fields first, then the input fields; the first primitive that
     * reads as on or off wins, and others are skipped. Example: {"state":"maybe","Key":" off "}
     * skips "maybe" and returns OFF, while {"Key":"W"} finds nothing and falls back to ON.
     */
    private static String resolveState(JsonObject json) {
        for (String fieldName : List.of("state", "State", "mode", "Mode", "key_state", "key_mode")) {
            if (json.has(fieldName) && json.get(fieldName).isJsonPrimitive()) {
                String normalized = normalizeToggle(json.get(fieldName).getAsString());
                if (normalized != null) {
                    return normalized;
                }
            }
        }

        for (String fieldName : List.of("Key", "key", "keys", "Keys", "Mouse", "mouse", "mouse_buttons", "MouseButtons")) {
            if (json.has(fieldName) && json.get(fieldName).isJsonPrimitive()) {
                String normalized = normalizeToggle(json.get(fieldName).getAsString());
                if (normalized != null) {
                    return normalized;
                }
            }
        }

        return "ON";
    }

    private static String normalizeToggle(String raw) {
        if (raw == null) {
            return null;
        }
        // Case and surrounding spaces are ignored, so " Off " gives "OFF"; any other text gives
        // null.
        String normalized = raw.trim().toUpperCase(Locale.ROOT);
        return ("ON".equals(normalized) || "OFF".equals(normalized)) ? normalized : null;
    }
}
