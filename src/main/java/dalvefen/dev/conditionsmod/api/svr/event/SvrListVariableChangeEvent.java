/*
 * Change event for list variables, with the old and new values typed as List<String>. The lists
 * are handed to the base class as given.
 */
package dalvefen.dev.conditionsmod.api.svr.event;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;

public class SvrListVariableChangeEvent extends SvrVariableChangeEvent<List<String>> {
    public SvrListVariableChangeEvent(SvrVariable variable, ServerPlayer player, List<String> oldValue, List<String> newValue) {
        super(variable, player, oldValue, newValue);
    }
}
