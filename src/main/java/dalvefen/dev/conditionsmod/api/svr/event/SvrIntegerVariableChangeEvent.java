/*
 * Change event for server variables holding Integer values. It only fixes T and passes all four
 * arguments to the base class.
 */
package dalvefen.dev.conditionsmod.api.svr.event;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;

public class SvrIntegerVariableChangeEvent extends SvrVariableChangeEvent<Integer> {
    public SvrIntegerVariableChangeEvent(SvrVariable variable, ServerPlayer player, Integer oldValue, Integer newValue) {
        super(variable, player, oldValue, newValue);
    }
}
