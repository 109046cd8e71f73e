/*
 * Action "camera_reset" that sends a CameraPayload with mode NONE and zero numeric fields to each
 * player resolved from the argument, then clears that player's camera event record in
 * ClientEventStateManager.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class CameraResetAction implements Action {

    @Override
    public String getType() {
        return "camera_reset";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        for (ServerPlayer player : ClientTargetResolver.resolveTargets(argument, ctx)) {
            // The camera event is cleared only when sendOrWarn returns true, so a player for whom
            // it returns false keeps the recorded state.
            if (ClientFeatureSupport.sendOrWarn(
                    player, new CameraPayload(CameraMode.NONE, 0, 0, 0)
            )) { ClientEventStateManager.clearCameraEvent(player); }
        }
    }
}
