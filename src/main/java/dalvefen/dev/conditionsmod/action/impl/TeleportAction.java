/*
 * Action "teleport" that moves the context's player to x, y and z parsed from the argument. An
 * optional fourth part names the target level, looked up on the player's server through a
 * ResourceKey built on Registries.f_256858_.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class TeleportAction implements Action {
    @Override
    public String getType() {
        return "teleport";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        if (ctx.getPlayer() == null) return;
        String[] parts = argument.split(" ");
        // Fewer than three parts means no teleport.
        if (parts.length < 3) return;

        // Any coordinate that Double.parseDouble rejects lands in the empty catch, so the player
        // stays put.
        try {
            double x = Double.parseDouble(parts[0]);
            double y = Double.parseDouble(parts[1]);
            double z = Double.parseDouble(parts[2]);

            // The player's current level is the default when no level is given or the given one is
            // not found.
            ServerLevel world = ctx.getPlayer().m_284548_();
            // For example "0 100 0 minecraft:the_nether" looks up that level id.
            if (parts.length >= 4) {
                ResourceLocation worldId = ResourceLocation.m_135820_(parts[3]);
                // An unparsable id aborts the whole teleport, while an unknown but valid id just
                // keeps the current level.
                if (worldId == null) return;
                ResourceKey<Level> key = ResourceKey.m_135785_(
                        Registries.f_256858_, worldId);
                ServerLevel target = ctx.getPlayer().m_20194_().m_129880_(key);
                if (target != null) world = target;
            }

            // Keeps the player's own yaw and pitch.
            ctx.getPlayer().m_8999_(world, x, y, z, ctx.getPlayer().m_146908_(), ctx.getPlayer().m_146909_());
        } catch (NumberFormatException ignored) {
        }
    }
}
