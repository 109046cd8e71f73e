/*
 * Holds one server variable's definition: its name, scope, value type, initial value, display
 * labels for raw values and limits. The constructor and getInitialValue both pass the initial
 * value through cloneValue, so a list is held as an unmodifiable list and other values are kept as
 * given.
 */
package dalvefen.dev.conditionsmod.svr;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Internal representation of a Server Variable. */
public class ServerVariable {

    private final String name;
    private final VariableType variableType;
    private final ValueType valueType;
    private final Object initialValue;
    private final Map<String, String> possibleValues;
    private final VariableLimitations limitations;

    public ServerVariable(String name, VariableType variableType, ValueType valueType,
            Object initialValue, Map<String, String> possibleValues, VariableLimitations limitations) {
        this.name = name;
        this.variableType = variableType;
        this.valueType = valueType;
        this.initialValue = cloneValue(initialValue);
        // Copying into a LinkedHashMap keeps the caller's iteration order and detaches this map
        // from later changes to the argument. A null map throws NullPointerException.
        this.possibleValues = Collections.unmodifiableMap(new LinkedHashMap<>(possibleValues));
        this.limitations = limitations;
    }

    public String getName() {
        return name;
    }

    public VariableType getVariableType() {
        return variableType;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public Object getInitialValue() {
        return cloneValue(initialValue);
    }

    public Map<String, String> getPossibleValues() {
        return possibleValues;
    }

    public VariableLimitations getLimitations() {
        return limitations;
    }

    /** Returns the display label for a raw value, e.g. "1" -&gt; "Activo". */
    public String getDisplayValue(String rawValue) {
        // Falls back to the raw value itself: with labels {"1" -> "On"}, "1" gives "On" and "2"
        // gives "2".
        return possibleValues.getOrDefault(rawValue, rawValue);
    }

    /** The name, so a variable turned into text (a custom event's %variable%) shows it. */
    @Override
    public String toString() {
        return name;
    }

    /**
     * List.copyOf rejects null elements, so a list initial value that contains null throws here.
     */
    private static Object cloneValue(Object value) {
        if (value instanceof List<?> list) {
            return List.copyOf(list);
        }
        return value;
    }
}
