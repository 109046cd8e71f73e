/*
 * Change event for server variables holding String values. It only fixes T and passes all four
 * arguments to the base class.
 */
package dalvefen.dev.conditionsmod.api.svr.event;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;

public class SvrStringVariableChangeEvent extends SvrVariableChangeEvent<String> {
    public SvrStringVariableChangeEvent(SvrVariable variable, ServerPlayer player, String oldValue, String newValue) {
        super(variable, player, oldValue, newValue);
    }
}
