/*
 * Action "set_cooldown" that reads a cooldown name and a duration from the argument. It starts a
 * cooldown of that many milliseconds in CooldownManager, keyed by the context player's m_20148_
 * id.
 */
package dalvefen.dev.conditionsmod.action.impl;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.util.CooldownManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class SetCooldownAction implements Action {

    @Override
    public String getType() {
        return "set_cooldown";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        if (ctx.getPlayer() == null) return;
        // The name is the first token and everything after the first space is the duration text;
        // with no space the action does nothing.
        String[] parts = argument.split(" ", 2);
        if (parts.length < 2) return;
        String name = parts[0].trim();
        long ms = CooldownManager.parseDurationMs(parts[1].trim());
        // A duration that parses to zero or less sets no cooldown.
        if (ms > 0) {
            CooldownManager.setCooldown(ctx.getPlayer().m_20148_(), name, ms);
        }
    }
}
