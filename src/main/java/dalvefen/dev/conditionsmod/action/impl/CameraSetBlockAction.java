/*
 * Action "camera_setblock" that reads three coordinates and an optional target spec. It resolves
 * the players named by the spec and sends each one a CameraPayload in BLOCK mode, carrying that
 * player's resolved position.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.ClientTargetResolver;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class CameraSetBlockAction implements Action {

    @Override
    public String getType() { return "camera_setblock"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // The limit of 4 keeps spaces inside the target spec; "10 64 -5 a b" gives parts "10",
        // "64", "-5" and "a b".
        String[] parts = argument.trim().split("\\s+", 4);
        // Fewer than three coordinates means nothing is sent.
        if (parts.length < 3) return;

        // With no fourth part an empty spec is passed to resolveTargets.
        String targetSpec = parts.length >= 4 ? parts[3] : "";
        for (ServerPlayer target : ClientTargetResolver.resolveTargets(targetSpec, ctx)) {
            try {
                // The position is resolved against each target separately, so the same text can
                // yield a different point per player.
                Vec3 pos = ClientTargetResolver.resolvePosition(parts[0], parts[1], parts[2], target);
                ClientFeatureSupport.sendOrWarn(
                        target,
                        new CameraPayload(CameraMode.BLOCK, pos.f_82479_, pos.f_82480_, pos.f_82481_)
                );
            } catch (NumberFormatException ignored) {
                // The return leaves execute entirely, so targets after the one whose coordinates
                // failed to parse receive nothing.
                return;
            }
        }
    }
}
