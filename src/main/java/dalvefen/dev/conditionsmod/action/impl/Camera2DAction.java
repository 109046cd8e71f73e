/*
 * Action "camera_2d" that sends a CameraPayload with mode TWO_D and all three numeric fields zero
 * to each player resolved from the argument; in the shown actions only camera_setblock fills those
 * fields.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class Camera2DAction implements Action {

    @Override
    public String getType() { return "camera_2d"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        for (ServerPlayer player : ClientTargetResolver.resolveTargets(argument, ctx)) {
            // The boolean from sendOrWarn is ignored here, so unlike camera_reset no client event
            // state is cleared.
            ClientFeatureSupport.sendOrWarn(player, new CameraPayload(CameraMode.TWO_D, 0, 0, 0));
        }
    }
}
