/*
 * Action "player_command" that runs the argument as a command through the server's m_129892_
 * dispatcher, using the context player's command source.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.server.MinecraftServer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class PlayerCommandAction implements Action {

    @Override
    public String getType() { return "player_command"; }

    @Override
    public void execute(String argument, VariableContext ctx) {
        if (ctx.getPlayer() == null) return;
        // The server is taken from the player, not from ctx.getServer(), so a context without a
        // player never runs a command.
        MinecraftServer server = ctx.getPlayer().m_20194_();
        if (server == null) return;
        // One leading slash is stripped; "/say hi" becomes "say hi".
        String cmd = argument.startsWith("/") ? argument.substring(1) : argument;
        // Runs with the player's command source, not the server's; single quotes become
        // double quotes.
        server.m_129892_().m_230957_(ctx.getPlayer().m_20203_(), cmd.replace("'", "\""));
    }
}
