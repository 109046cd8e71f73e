/*
 * Carries a LIST variable's old and new values as lists of strings, together with the variable and
 * player, through the common base event.
 */
package dalvefen.dev.conditionsmod.svr;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Change event for a LIST variable. */
public class ListVariableChangeEvent extends VariableChangeEvent<List<String>> {
    public ListVariableChangeEvent(ServerVariable variable, ServerPlayer player,
            List<String> oldValue, List<String> newValue) {
        super(variable, player, oldValue, newValue);
    }
}
