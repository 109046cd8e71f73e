/*
 * Carries a TEXT variable's old and new values as String, together with the variable and player,
 * through the common base event.
 */
package dalvefen.dev.conditionsmod.svr;

import net.minecraft.server.level.ServerPlayer;

/** Change event for a TEXT variable. */
public class StringVariableChangeEvent extends VariableChangeEvent<String> {
    public StringVariableChangeEvent(ServerVariable variable, ServerPlayer player,
            String oldValue, String newValue) {
        super(variable, player, oldValue, newValue);
    }
}
