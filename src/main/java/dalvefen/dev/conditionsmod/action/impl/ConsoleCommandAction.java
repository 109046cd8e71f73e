package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.MinecraftServer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class ConsoleCommandAction implements Action {

    @Override
    public String getType() { return "console_command"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // The command runs on the context's server with the server's own source, with or
        // without a player.
        MinecraftServer server = ctx.getServer();
        if (server == null) return;
        // Single quotes become double quotes, so 'a b' reaches the parser as "a b".
        server.m_129892_().m_230957_(server.m_129893_(), argument.replace("'", "\""));
    }
}
