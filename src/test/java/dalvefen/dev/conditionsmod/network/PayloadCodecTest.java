/*
 * Checks that KeyBlockPayload.decode refuses a count it cannot read.
 */
package dalvefen.dev.conditionsmod.network;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

class PayloadCodecTest {

    @Test
    void keyBlockDecodeRejectsACountPastTheRemainingInts() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The count says 3 ints but only one follows, so decoding must throw instead of reading
        // past the end.
        buf.writeInt(3);
        buf.writeInt(87);
        assertThrows(IllegalArgumentException.class, () -> KeyBlockPayload.decode(buf));
    }
}
