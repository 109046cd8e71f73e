/*
 * Carries one HUD entry to the client: event id, text, position, background colour and flag,
 * scale, animation and duration. encode and decode share one field order, four strings mixed with
 * an int, boolean, float and int, so any change must be made to both.
 */
package dalvefen.dev.conditionsmod.network;

import net.minecraft.network.FriendlyByteBuf;

public record HudPayload(
    String eventId,
    String text,
    String position,
    int bgColor,
    boolean showBackground,
    float scale,
    String animation,
    int duration
) {
    /**
     * A reserved eventId that tells the client to clear all HUD entries.
     */
    public static final String CLEAR_ALL_EVENT_ID = "__conditionsmod_clear_all__";

    public static HudPayload decode(FriendlyByteBuf buf) {
        return new HudPayload(
            buf.m_130277_(),
            buf.m_130277_(),
            buf.m_130277_(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readFloat(),
            buf.m_130277_(),
            buf.readInt()
        );
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(eventId);
        buf.m_130070_(text);
        buf.m_130070_(position);
        buf.writeInt(bgColor);
        buf.writeBoolean(showBackground);
        buf.writeFloat(scale);
        buf.m_130070_(animation);
        buf.writeInt(duration);
    }
}
