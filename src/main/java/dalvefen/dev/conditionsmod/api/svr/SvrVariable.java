/*
 * Holds one server variable's definition as the API exposes it: name, scope, value type, initial
 * value, possible values and limitations. Every field is final and each getter returns the
 * reference the constructor received, so the map and limitations object are shared with the caller
 * that built it.
 */
package dalvefen.dev.conditionsmod.api.svr;

import java.util.Map;

/** API snapshot of a server variable definition; values are kept as given. */
public class SvrVariable {
    private final String name;
    private final SvrVariableType variableType;
    private final SvrValueType valueType;
    /**
     * Typed as Object; nothing here checks that its runtime type agrees with valueType.
     */
    private final Object initialValue;
    private final Map<String, String> possibleValues;
    private final SvrVariableLimitations limitations;

    /**
     * No argument is checked for null.
     */
    public SvrVariable(String name, SvrVariableType variableType, SvrValueType valueType,
                       Object initialValue, Map<String, String> possibleValues,
                       SvrVariableLimitations limitations) {
        this.name = name;
        this.variableType = variableType;
        this.valueType = valueType;
        this.initialValue = initialValue;
        this.possibleValues = possibleValues;
        this.limitations = limitations;
    }

    public String getName() { return name; }
    public SvrVariableType getVariableType() { return variableType; }
    public SvrValueType getValueType() { return valueType; }
    public Object getInitialValue() { return initialValue; }
    public Map<String, String> getPossibleValues() { return possibleValues; }
    public SvrVariableLimitations getLimitations() { return limitations; }

    /** The name, so a variable turned into text (a custom event's %variable%) shows it. */
    @Override
    public String toString() { return name; }
}
