/*
 * Converts the internal server-variable model into the public API records, and maps the public
 * enum values back to internal ones. toApiVariable copies every field of a ServerVariable and
 * routes its two enums and its limitations through the private converters. Each enum mapping is a
 * one-to-one switch by constant name, with no shared state.
 */
package dalvefen.dev.conditionsmod.servervariables;

import dalvefen.dev.conditionsmod.api.svr.SvrValueType;
import dalvefen.dev.conditionsmod.api.svr.SvrVariable;
import dalvefen.dev.conditionsmod.api.svr.SvrVariableLimitations;
import dalvefen.dev.conditionsmod.api.svr.SvrVariableType;
import dalvefen.dev.conditionsmod.svr.ServerVariable;
import dalvefen.dev.conditionsmod.svr.ValueType;
import dalvefen.dev.conditionsmod.svr.VariableLimitations;
import dalvefen.dev.conditionsmod.svr.VariableType;

/**
 * Conversion helpers between the public SVR API and the internal runtime model.
 */
final class SvrApiBridge {
    private SvrApiBridge() {
    }

    /**
     * The initial value comes through getInitialValue, so a list arrives as the unmodifiable list
     * made there. Limitations must be non-null because toApiLimitations reads from them directly.
     */
    static SvrVariable toApiVariable(ServerVariable variable) {
        return new SvrVariable(variable.getName(),
                toApiVariableType(variable.getVariableType()),
                toApiValueType(variable.getValueType()),
                variable.getInitialValue(),
                variable.getPossibleValues(),
                toApiLimitations(variable.getLimitations()));
    }

    /**
     * There is no default case, so a null type throws NullPointerException. A new constant in the
     * source enum needs a case here before this compiles.
     */
    static VariableType toInternalVariableType(SvrVariableType type) {
        return switch (type) {
            case PLAYER -> VariableType.PLAYER;
            case GLOBAL -> VariableType.GLOBAL;
        };
    }

    /**
     * Maps each API value type to the internal constant of the same name. Null input throws here
     * as well.
     */
    static ValueType toInternalValueType(SvrValueType type) {
        return switch (type) {
            case TEXT -> ValueType.TEXT;
            case INTEGER -> ValueType.INTEGER;
            case DOUBLE -> ValueType.DOUBLE;
            case LIST -> ValueType.LIST;
        };
    }

    private static SvrVariableType toApiVariableType(VariableType type) {
        return switch (type) {
            case PLAYER -> SvrVariableType.PLAYER;
            case GLOBAL -> SvrVariableType.GLOBAL;
        };
    }

    private static SvrValueType toApiValueType(ValueType type) {
        return switch (type) {
            case TEXT -> SvrValueType.TEXT;
            case INTEGER -> SvrValueType.INTEGER;
            case DOUBLE -> SvrValueType.DOUBLE;
            case LIST -> SvrValueType.LIST;
        };
    }

    /**
     * Copies the five limits in constructor order, and a boxed limit that is null stays null.
     */
    private static SvrVariableLimitations toApiLimitations(VariableLimitations limitations) {
        return new SvrVariableLimitations(limitations.getMinValue(),
                limitations.getMaxValue(),
                limitations.isManageOutOfRange(),
                limitations.getMaxCharacters(),
                limitations.getMaxDecimals());
    }
}
