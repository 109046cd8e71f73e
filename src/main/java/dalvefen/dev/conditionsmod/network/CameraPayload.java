/*
 * Carries a camera mode and an x, y, z triple to the client. The mode travels as its id string and
 * the coordinates as three doubles, and decode reads them in the order encode writes them.
 */
package dalvefen.dev.conditionsmod.network;

import net.minecraft.network.FriendlyByteBuf;

import dalvefen.dev.conditionsmod.camera.CameraMode;

public record CameraPayload(CameraMode mode, double x, double y, double z) {
    public static CameraPayload decode(FriendlyByteBuf buf) {
        return new CameraPayload(
            CameraMode.fromId(buf.m_130277_()),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(mode.getId());
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }
}
