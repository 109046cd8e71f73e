/*
 * Action "key_reset" that sends a KeyBlockPayload with two empty lists to each player resolved
 * from the argument. For each player where sendOrWarn returns true, it also clears that player's
 * key event record.
 */
package dalvefen.dev.conditionsmod.action.impl;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.network.KeyBlockPayload;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class KeyResetAction implements Action {
    @Override
    public String getType() {
        return "key_reset";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // One payload instance is built before the loop and shared by every target.
        KeyBlockPayload payload = new KeyBlockPayload(
                List.of(), List.of()
        );
        for (ServerPlayer player : ClientTargetResolver.resolveTargets(argument, ctx)) {
            // Players for whom sendOrWarn returns false keep their key event state.
            if (ClientFeatureSupport.sendOrWarn(player, payload)) {
                ClientEventStateManager.clearKeyEvent(player);
            }
        }
    }
}
