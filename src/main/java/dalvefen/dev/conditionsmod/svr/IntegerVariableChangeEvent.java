/*
 * Carries an INTEGER variable's old and new values as Integer, together with the variable and
 * player, through the common base event.
 */
package dalvefen.dev.conditionsmod.svr;

import net.minecraft.server.level.ServerPlayer;

/** Change event for an INTEGER variable. */
public class IntegerVariableChangeEvent extends VariableChangeEvent<Integer> {
    public IntegerVariableChangeEvent(ServerVariable variable, ServerPlayer player,
            Integer oldValue, Integer newValue) {
        super(variable, player, oldValue, newValue);
    }
}
