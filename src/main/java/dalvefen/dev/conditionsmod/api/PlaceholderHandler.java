package dalvefen.dev.conditionsmod.api;

import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * A placeholder registered by another mod through ConditionsModApi.placeholders().
 */
@FunctionalInterface
public interface PlaceholderHandler {
    String resolve(VariableContext ctx);
}
