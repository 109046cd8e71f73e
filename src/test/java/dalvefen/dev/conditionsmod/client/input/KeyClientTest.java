/*
 * Checks that a key event blocks the listed keys and mouse buttons on the next client tick and
 * that its state off variant lifts the block. It tests this through key-mapping clicks and through
 * the attack handler of MinecraftClientMixin, called by reflection.
 */
package dalvefen.dev.conditionsmod.client.input;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import dalvefen.dev.conditionsmod.client.ClientTestBase;
import dalvefen.dev.conditionsmod.mixin.client.MinecraftClientMixin;

class KeyClientTest extends ClientTestBase {

    @Test
    void keyEventsBlockAndReleaseKeysAndButtons() throws Exception {
        // Keys are split on commas and spaces, and the unknown name nope does not fail the call;
        // mouse buttons are given by name or by number.
        loadEvent("{\"events\":[{\"name\":\"on\",\"type\":\"key\",\"keys\":\"W, space F5 1 nope\",\"Mouse\":[\"LEFT\",\"2\"]},"
                + "{\"name\":\"off\",\"type\":\"key\",\"state\":\"off\",\"keys\":\"W\"}]}");
        Options o = mc.f_91066_;
        KeyMapping[] keys = {o.f_92085_, o.f_92089_, o.f_92103_, o.f_92056_[0], o.f_92096_, o.f_92097_, o.f_92086_, o.f_92095_};
        run("/cd call on");
        Arrays.stream(keys).forEach(KeyMapping::click);
        clientTicks(1);
        // The first six mappings lose their click; the last two are not covered by the list and
        // keep it.
        assertEquals("[false, false, false, false, false, false, true, true]", clicks(keys));
        assertFalse(o.f_92085_.m_90857_());
        assertTrue(attackBlocked());
        // This off event names only W, yet afterwards every mapping clicks again and attacks are
        // allowed.
        run("/cd call off");
        Arrays.stream(keys).forEach(KeyMapping::click);
        clientTicks(1);
        assertEquals("[true, true, true, true, true, true, true, true]", clicks(keys));
        assertFalse(attackBlocked());
    }

    private static String clicks(KeyMapping[] keys) {
        return Arrays.stream(keys).map(KeyMapping::m_90859_).toList().toString();
    }

    private static boolean attackBlocked() throws Exception {
        // The handler is private, so it is looked up by name and made accessible before being
        // called on a new mixin instance.
        Method m = MinecraftClientMixin.class.getDeclaredMethod("conditionsmod$blockAttack", CallbackInfoReturnable.class);
        m.setAccessible(true);
        // Created cancellable so the handler is able to cancel it; isCancelled then reports the
        // block.
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("doAttack", true);
        m.invoke(new MinecraftClientMixin(), cir);
        return cir.isCancelled();
    }
}
