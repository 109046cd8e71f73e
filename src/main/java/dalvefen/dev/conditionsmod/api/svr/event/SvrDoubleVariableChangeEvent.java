/*
 * Change event for server variables holding Double values. It only fixes T and passes all four
 * arguments to the base class.
 */
package dalvefen.dev.conditionsmod.api.svr.event;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;

public class SvrDoubleVariableChangeEvent extends SvrVariableChangeEvent<Double> {
    public SvrDoubleVariableChangeEvent(SvrVariable variable, ServerPlayer player, Double oldValue, Double newValue) {
        super(variable, player, oldValue, newValue);
    }
}
