/*
 * Action "to_all" that expands variables in its argument against the caller's context and parses
 * the result as another action. It looks that action up in ActionRegistry and runs it once for
 * every player in the server's m_6846_().m_11314_() list.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.action.ActionParser;
import dalvefen.dev.conditionsmod.action.ActionRegistry;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public class ToAllAction implements Action {
    @Override
    public String getType() {
        return "to_all";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // The context's server is reached with or without a player; without one nothing runs.
        MinecraftServer server = ctx.getServer();
        if (server == null) return;

        // Variables are replaced once, before the loop, so placeholders take values from the
        // caller's context, not from each recipient.
        String nested = VariableReplacer.replace(argument, ctx);
        ActionParser.ParsedAction parsed = ActionParser.parse(nested);
        Action action = ActionRegistry.get(parsed.type());
        // An unknown nested action type makes the whole action a no-op.
        if (action == null) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Each run gets a fresh context built from that player alone, so nothing else from the
            // caller's context is passed to the nested action.
            VariableContext pCtx = VariableContext.builder().player(player).build();
            action.execute(parsed.argument(), pCtx);
        }
    }
}
