/*
 * Action "message" that sends the argument to the context's player through m_213846_ as text, with
 * each & turned into § first.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.network.chat.Component;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class MessageAction implements Action {
    @Override
    public String getType() {
        return "message";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // A context without a player is silently skipped.
        if (ctx.getPlayer() != null) {
            ctx.getPlayer().m_213846_(
                    Component.m_237113_(argument.replace("&", "§"))
            );
        }
    }
}
