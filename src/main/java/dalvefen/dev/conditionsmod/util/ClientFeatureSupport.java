/*
 * Sends network payloads to a player only when ForgeNetwork.canSend allows it, and can warn the
 * player in chat when it does not. Warnings are limited per player through a shared map of the
 * last warning times.
 */
package dalvefen.dev.conditionsmod.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.network.ForgeNetwork;

/**
 * Safe dispatch helpers for features that require the optional client mod.
 */
public final class ClientFeatureSupport {

    private static final String MISSING_CLIENT_MESSAGE = "&cInstala Conditions Mod en cliente para usar funciones de Hud, Camera o Key.";
    private static final long WARNING_COOLDOWN_MS = 5000L;
    private static final Map<UUID, Long> LAST_WARNING = new ConcurrentHashMap<>();

    private ClientFeatureSupport() {
    }

    public static boolean sendOrWarn(ServerPlayer player, Object payload) {
        return send(player, payload, true);
    }

    public static boolean sendIfSupported(ServerPlayer player, Object payload) {
        return send(player, payload, false);
    }

    /**
     * Returns false for a null player or payload, or when canSend refuses. It returns true only
     * after the payload is passed to ForgeNetwork.sendToPlayer.
     */
    public static boolean send(ServerPlayer player, Object payload, boolean warnIfMissing) {
        if (player == null || payload == null)
            return false;

        if (!ForgeNetwork.canSend(player)) {
            if (warnIfMissing) {
                warnMissingClientMod(player);
            }
            return false;
        }

        ForgeNetwork.sendToPlayer(player, payload);
        return true;
    }

    public static void warnMissingClientMod(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Long lastWarning = LAST_WARNING.get(player.m_20148_());
        // With the 5000 ms cooldown, a warning sent at 1000 blocks one at 4000 (a gap of 3000) but
        // allows one at 6000 (a gap of 5000). The time is recorded before the message is sent.
        if (lastWarning != null && now - lastWarning < WARNING_COOLDOWN_MS) {
            return;
        }

        LAST_WARNING.put(player.m_20148_(), now);
        player.m_213846_(Component.m_237113_(TextUtils.color(MISSING_CLIENT_MESSAGE)));
    }
}
