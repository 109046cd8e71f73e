/*
 * Action "actionbar" that passes the argument text to the context's player through m_5661_ with
 * the flag true, after turning each & into §; for example "&cHi" becomes "§cHi".
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.network.chat.Component;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class ActionBarAction implements Action {
    @Override
    public String getType() {
        return "actionbar";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // With no player in the context it returns without doing anything.
        if (ctx.getPlayer() == null) return;
        String text = argument.replace("&", "§");
        ctx.getPlayer().m_5661_(Component.m_237113_(text), true);
    }
}
