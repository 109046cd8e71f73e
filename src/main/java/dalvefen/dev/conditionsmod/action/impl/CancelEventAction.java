package dalvefen.dev.conditionsmod.action.impl;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class CancelEventAction implements Action {
    @Override
    public String getType() {
        return "cancel_event";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // "false" clears the flag; anything else, the empty argument included, sets it.
        ctx.setCancelled(!"false".equalsIgnoreCase(argument));
    }
}
