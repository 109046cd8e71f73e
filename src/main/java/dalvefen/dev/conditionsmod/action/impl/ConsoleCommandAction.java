package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.MinecraftServer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class ConsoleCommandAction implements Action {

    @Override
    public String getType() { return "console_command"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // A player is needed only to reach the server; the command runs with the source from
        // m_129893_.
        if (ctx.getPlayer() == null) { return; }
        MinecraftServer server = ctx.getPlayer().m_20194_();
        if (server == null) return;
        // Single quotes become double quotes, so 'a b' reaches the parser as "a b".
        server.m_129892_().m_230957_(server.m_129893_(), argument.replace("'", "\""));
    }
}
