package dalvefen.dev.conditionsmod.api;

import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * An action registered by another mod through ConditionsModApi.actions().
 */
@FunctionalInterface
public interface ActionHandler {
    void execute(String argument, VariableContext ctx);
}
