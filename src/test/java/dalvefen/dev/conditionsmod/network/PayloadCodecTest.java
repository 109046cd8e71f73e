package dalvefen.dev.conditionsmod.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

import dalvefen.dev.conditionsmod.camera.CameraMode;

class PayloadCodecTest {

    @Test
    void payloadsDecodeToWhatWasEncoded() {
        HudPayload hud = new HudPayload("ev", "§aHé\nx", "top_left", 0x80112233, false, 1.5f, "typing", 40);
        CameraPayload cam = new CameraPayload(CameraMode.BLOCK, 1.5, -64, 3e7);
        KeyBlockPayload key = new KeyBlockPayload(List.of(87, 32), List.of(0));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        hud.encode(buf);
        cam.encode(buf);
        key.encode(buf);
        assertEquals(hud, HudPayload.decode(buf));
        assertEquals(cam, CameraPayload.decode(buf));
        assertEquals(key, KeyBlockPayload.decode(buf));
        assertEquals(0, buf.readableBytes());
        buf.writeInt(3);
        buf.writeInt(87);
        assertThrows(IllegalArgumentException.class, () -> KeyBlockPayload.decode(buf));
    }
}
