/*
 * Keeps, for each player UUID, the name of the camera event and the key event last remembered, and
 * replays client-side state after a reload. Callers record or clear these names as events start
 * and stop. syncAfterReload sends clear payloads for HUD, camera and keys to every player the
 * server lists, then re-runs the remembered camera and key events, then resends HUD events that
 * are always on or driven by an interval. During the replay it drops any entry whose player is
 * gone or whose event is missing, disabled or of the wrong kind.
 */
package dalvefen.dev.conditionsmod.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.event.CameraEvent;
import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.event.EventInvoker;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.event.EventType;
import dalvefen.dev.conditionsmod.event.HudDisplayEvent;
import dalvefen.dev.conditionsmod.event.KeyBlockEvent;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.network.HudPayload;
import dalvefen.dev.conditionsmod.network.KeyBlockPayload;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

/**
 * Recomputes server-side event states after reloads so client-owned effects (Hud, Camera, Key)
 * are restored.
 */
public final class ClientEventStateManager {

    /**
     * Static maps shared by all callers. Each player has at most one entry per map, so remembering
     * a new event replaces the previous name.
     */
    private static final Map<UUID, String> ACTIVE_CAMERA_EVENTS = new ConcurrentHashMap<>();
    private static final Map<UUID, String> ACTIVE_KEY_EVENTS = new ConcurrentHashMap<>();

    private ClientEventStateManager() {
    }

    /**
     * A null player or a null or blank name is ignored and leaves any earlier entry untouched.
     */
    public static void rememberCameraEvent(ServerPlayer player, String eventName) {
        if (player == null || eventName == null || eventName.isBlank())
            return;
        ACTIVE_CAMERA_EVENTS.put(player.m_20148_(), eventName);
    }

    public static void clearCameraEvent(ServerPlayer player) {
        if (player == null)
            return;
        ACTIVE_CAMERA_EVENTS.remove(player.m_20148_());
    }

    public static void rememberKeyEvent(ServerPlayer player, String eventName) {
        if (player == null || eventName == null || eventName.isBlank())
            return;
        ACTIVE_KEY_EVENTS.put(player.m_20148_(), eventName);
    }

    public static void clearKeyEvent(ServerPlayer player) {
        if (player == null)
            return;
        ACTIVE_KEY_EVENTS.remove(player.m_20148_());
    }

    /**
     * Drops both remembered events for the player. A null player does nothing.
     */
    public static void clearPlayer(ServerPlayer player) {
        if (player == null)
            return;
        clearCameraEvent(player);
        clearKeyEvent(player);
    }

    public static void syncAfterReload(MinecraftServer server) {
        if (server == null)
            return;

        // The snapshots are taken before anything is sent. The replay loops then walk these copies
        // while removing stale entries from the live maps.
        Map<UUID, String> cameraSnapshot = new LinkedHashMap<>(ACTIVE_CAMERA_EVENTS);
        Map<UUID, String> keySnapshot = new LinkedHashMap<>(ACTIVE_KEY_EVENTS);

        // Clearing must come first, because the clear payloads would otherwise wipe the camera,
        // key and HUD states that were just reapplied.
        clearClientStates(server);
        reapplyCameraStates(server, cameraSnapshot);
        reapplyKeyStates(server, keySnapshot);
        refreshAutomaticHuds(server);
    }

    private static void clearClientStates(MinecraftServer server) {
        // The clear payloads go out through sendIfSupported, so players without the client mod get
        // nothing and no warning.
        HudPayload clearHudPayload = new HudPayload(HudPayload.CLEAR_ALL_EVENT_ID, "", "center", 0, false, 1.0f,
                "none", 0);
        CameraPayload clearCameraPayload = new CameraPayload(CameraMode.NONE, 0.0, 0.0, 0.0);
        KeyBlockPayload clearKeyPayload = new KeyBlockPayload(List.of(), List.of());

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ClientFeatureSupport.sendIfSupported(player, clearHudPayload);
            ClientFeatureSupport.sendIfSupported(player, clearCameraPayload);
            ClientFeatureSupport.sendIfSupported(player, clearKeyPayload);
        }
    }

    private static void reapplyCameraStates(MinecraftServer server, Map<UUID, String> snapshot) {
        for (Map.Entry<UUID, String> entry : snapshot.entrySet()) {
            // When no player is found for the UUID, the entry is dropped and skipped.
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                ACTIVE_CAMERA_EVENTS.remove(entry.getKey());
                continue;
            }

            Optional<ConditionEvent> eventOpt = EventRegistry.getByName(entry.getValue());
            // The entry is also dropped when the name no longer resolves, when the event is
            // disabled, or when the name now belongs to an event that is not a CameraEvent.
            if (eventOpt.isEmpty() || !eventOpt.get().isEnabled() || !(eventOpt.get() instanceof CameraEvent cameraEvent)) {
                ACTIVE_CAMERA_EVENTS.remove(entry.getKey());
                continue;
            }

            // The replay context is built from only the player and the server.
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .server(server)
                    .build();
            cameraEvent.executeForPlayer(player, ctx, false);
        }
    }

    private static void reapplyKeyStates(MinecraftServer server, Map<UUID, String> snapshot) {
        for (Map.Entry<UUID, String> entry : snapshot.entrySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                ACTIVE_KEY_EVENTS.remove(entry.getKey());
                continue;
            }

            Optional<ConditionEvent> eventOpt = EventRegistry.getByName(entry.getValue());
            // Uses the same filtering as the camera replay, but requires a KeyBlockEvent.
            if (eventOpt.isEmpty() || !eventOpt.get().isEnabled() || !(eventOpt.get() instanceof KeyBlockEvent keyEvent)) {
                ACTIVE_KEY_EVENTS.remove(entry.getKey());
                continue;
            }

            keyEvent.executeForPlayer(player, false);
        }
    }

    /**
     * Skips disabled events, entries that are not a HudDisplayEvent, and HUDs that are neither
     * always on nor on a positive interval; for example, alwaysOn false with an interval of 0 is
     * left alone. The remaining HUDs go to each listed player whose conditions pass.
     */
    private static void refreshAutomaticHuds(MinecraftServer server) {
        for (ConditionEvent event : EventRegistry.getEvents(EventType.HUD_DISPLAY)) {
            if (!event.isEnabled() || !(event instanceof HudDisplayEvent hud))
                continue;
            if (!hud.isAlwaysOn() && hud.getOnInterval() <= 0)
                continue;

            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                VariableContext ctx = VariableContext.builder()
                        .player(player)
                        .server(server)
                        .build();
                if (!EventInvoker.canExecuteConditions(hud, ctx))
                    continue;
                sendHudSilently(hud, player, ctx);
            }
        }
    }

    /**
     * Variables in the HUD text are replaced for this player, and then & codes become § formatting
     * codes. The payload is sent with no missing-client warning.
     */
    private static void sendHudSilently(HudDisplayEvent hud, ServerPlayer player, VariableContext ctx) {
        String text = VariableReplacer.replace(hud.getText(), ctx)
                .replace("&", "§");
        ClientFeatureSupport.send(player, new HudPayload(
                hud.getName(),
                text,
                hud.getPosition(),
                hud.getBgColor(),
                hud.isShowBackground(),
                hud.getScale(),
                hud.getAnimation(),
                hud.getDuration()), false);
    }
}
