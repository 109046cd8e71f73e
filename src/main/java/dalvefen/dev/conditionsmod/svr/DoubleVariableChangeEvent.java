/*
 * Carries a DOUBLE variable's old and new values as Double, together with the variable and player,
 * through the common base event.
 */
package dalvefen.dev.conditionsmod.svr;

import net.minecraft.server.level.ServerPlayer;

/** Change event for a DOUBLE variable. */
public class DoubleVariableChangeEvent extends VariableChangeEvent<Double> {
    public DoubleVariableChangeEvent(ServerVariable variable, ServerPlayer player,
            Double oldValue, Double newValue) {
        super(variable, player, oldValue, newValue);
    }
}
