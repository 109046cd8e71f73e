/*
 * Action "kick" that calls m_9942_ on the context player's f_8906_, passing the argument as text
 * with & turned into §.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.network.chat.Component;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class KickAction implements Action {
    @Override
    public String getType() {
        return "kick";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // With no player in the context nothing happens.
        if (ctx.getPlayer() != null) {
            ctx.getPlayer().f_8906_.m_9942_(
                    Component.m_237113_(argument.replace("&", "§"))
            );
        }
    }
}
