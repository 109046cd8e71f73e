/*
 * Carries two lists of int codes to the client, blocked keys and blocked mouse buttons. Each list
 * goes on the wire as an int count followed by that many ints.
 */
package dalvefen.dev.conditionsmod.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public record KeyBlockPayload(List<Integer> blockedKeys, List<Integer> blockedMouseButtons) {
    /**
     * Copies both lists into unmodifiable ones, so later changes to the caller's lists do not leak
     * in; List.copyOf throws on a null list or a null element.
     */
    public KeyBlockPayload {
        blockedKeys = List.copyOf(blockedKeys);
        blockedMouseButtons = List.copyOf(blockedMouseButtons);
    }

    public static KeyBlockPayload decode(FriendlyByteBuf buf) {
        int keyCount = readCount(buf);
        List<Integer> keys = new ArrayList<>(keyCount);
        for (int i = 0; i < keyCount; i++) {
            keys.add(buf.readInt());
        }

        int mouseCount = readCount(buf);
        List<Integer> buttons = new ArrayList<>(mouseCount);
        for (int i = 0; i < mouseCount; i++) {
            buttons.add(buf.readInt());
        }

        return new KeyBlockPayload(keys, buttons);
    }

    private static int readCount(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // Rejects a negative count, or one larger than the remaining bytes can hold. With 12
        // readable bytes at most 3 ints fit, so a count of 4 throws before any list is allocated.
        if (count < 0 || count > buf.readableBytes() / Integer.BYTES) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        return count;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(blockedKeys.size());
        for (int keyCode : blockedKeys) {
            buf.writeInt(keyCode);
        }
        buf.writeInt(blockedMouseButtons.size());
        for (int button : blockedMouseButtons) {
            buf.writeInt(button);
        }
    }
}
