/*
 * Action "camera_rpg" that sends a CameraPayload with mode RPG and zero numeric fields to each
 * player resolved from the argument, through sendOrWarn.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class CameraRpgAction implements Action {

    @Override
    public String getType() { return "camera_rpg"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        for (ServerPlayer player : ClientTargetResolver.resolveTargets(argument, ctx)) {
            // The result of sendOrWarn is not used, so no server-side event state changes here.
            ClientFeatureSupport.sendOrWarn(player, new CameraPayload(CameraMode.RPG, 0, 0, 0));
        }
    }
}
