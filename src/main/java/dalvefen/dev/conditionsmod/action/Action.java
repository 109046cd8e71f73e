package dalvefen.dev.conditionsmod.action;

import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * One action type; lines of the form "type: argument" run it.
 */
public interface Action {
    String getType();

    void execute(String argument, VariableContext ctx);
}
