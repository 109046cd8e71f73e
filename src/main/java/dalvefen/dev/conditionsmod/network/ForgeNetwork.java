/*
 * Sets up one Forge SimpleChannel and the three messages it carries to the client: HUD entries,
 * camera settings and key blocking. init registers each payload with its encoder, decoder and
 * handler. The handlers queue their work onto the main thread and run it only on the client,
 * forwarding to HudRenderer, CameraController or KeyBlockController. canSend lets server code test
 * whether a player's connection has the channel before calling sendToPlayer.
 */
package dalvefen.dev.conditionsmod.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import dalvefen.dev.conditionsmod.Conditionsmod;
import dalvefen.dev.conditionsmod.client.camera.CameraController;
import dalvefen.dev.conditionsmod.client.hud.HudEntry;
import dalvefen.dev.conditionsmod.client.hud.HudRenderer;
import dalvefen.dev.conditionsmod.client.input.KeyBlockController;

public final class ForgeNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Incremented on each registration, so message ids follow the call order in init; both sides
     * must register in that same order for the ids to match.
     */
    private static int packetId = 0;

    private ForgeNetwork() {}

    /**
     * Both version predicates accept any value, so the channel never refuses a connection; this is
     * why canSend checks presence per player.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.m_214293_(Conditionsmod.MOD_ID, "main"),
        () -> PROTOCOL_VERSION,
        clientVersion -> true,
        serverVersion -> true
    );

    /**
     * The call order fixes the ids: HUD gets 0, camera 1 and key block 2.
     */
    public static void init() {
        register(HudPayload.class, HudPayload::encode, HudPayload::decode, ForgeNetwork::handleHudPayload);
        register(CameraPayload.class, CameraPayload::encode, CameraPayload::decode, ForgeNetwork::handleCameraPayload);
        register(KeyBlockPayload.class, KeyBlockPayload::encode, KeyBlockPayload::decode, ForgeNetwork::handleKeyBlockPayload);
    }

    /**
     * Returns false for a null player, and for any Throwable raised while checking the connection,
     * instead of letting it propagate.
     */
    public static boolean canSend(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        try {
            return CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Sends to that one player only, and does not itself check canSend.
     */
    public static void sendToPlayer(ServerPlayer player, Object payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    /**
     * Adapts the private functional interfaces to the lambda shapes registerMessage takes, and
     * takes the next packetId.
     */
    private static <T> void register(Class<T> type, Encoder<T> encoder, Decoder<T> decoder, Handler<T> handler) {
        CHANNEL.registerMessage(
            packetId++,
            type,
            (message, buf) -> encoder.encode(message, buf),
            buf -> decoder.decode(buf),
            (message, contextSupplier) -> handler.handle(message, contextSupplier)
        );
    }

    private static void handleHudPayload(HudPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the body from the network thread to the main thread, and
        // unsafeRunWhenOn keeps client-only classes from being touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // A payload whose eventId matches the sentinel clears every HUD entry instead of
            // adding one, and its other fields are ignored.
            if (HudPayload.CLEAR_ALL_EVENT_ID.equals(payload.eventId())) {
                HudRenderer.clearAll();
                return;
            }
            HudRenderer.addHud(new HudEntry(
                payload.eventId(),
                payload.text(),
                payload.position(),
                payload.bgColor(),
                payload.showBackground(),
                payload.scale(),
                payload.animation(),
                payload.duration()
            ));
        }));
        // Marks the packet handled at once; the queued work runs later.
        context.setPacketHandled(true);
    }

    private static void handleCameraPayload(CameraPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> CameraController.applyPayload(Minecraft.m_91087_(), payload)));
        context.setPacketHandled(true);
    }

    private static void handleKeyBlockPayload(KeyBlockPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> KeyBlockController.applyPayload(Minecraft.m_91087_(), payload)));
        context.setPacketHandled(true);
    }

    @FunctionalInterface
    private interface Encoder<T> {
        void encode(T message, FriendlyByteBuf buf);
    }

    @FunctionalInterface
    private interface Decoder<T> {
        T decode(FriendlyByteBuf buf);
    }

    @FunctionalInterface
    private interface Handler<T> {
        void handle(T message, Supplier<NetworkEvent.Context> contextSupplier);
    }
}
