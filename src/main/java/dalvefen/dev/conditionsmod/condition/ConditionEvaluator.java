/*
 * Decides whether parsed conditions hold for a context. Both sides have placeholders replaced
 * first, then their shape chooses a numeric or a text comparison. Every evaluation writes a debug
 * line with the resolved sides and the result; EventInvoker calls evaluate per condition and
 * evaluateAll through canExecuteConditions.
 */
package dalvefen.dev.conditionsmod.condition;

import java.util.List;
import java.util.regex.Pattern;

import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public final class ConditionEvaluator {

    /**
     * "1.5" and "-3" match, while ".5", "+2" and "1e3" do not and are compared as text.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private ConditionEvaluator() {
    }

    /** True when every condition holds; stops at the first that fails. */
    public static boolean evaluateAll(List<Condition> conditions, VariableContext ctx) {
        for (Condition condition : conditions)
            if (!evaluate(condition, ctx)) return false;
        return true;
    }

    /**
     * Both sides are compared as numbers when both are numbers; otherwise == and != compare the
     * text exactly and the ordering operators fail.
     */
    public static boolean evaluate(Condition condition, VariableContext ctx) {
        String left = VariableReplacer.replace(condition.left(), ctx);
        String right = VariableReplacer.replace(condition.right(), ctx);
        boolean result;
        if (NUMBER.matcher(left).matches() && NUMBER.matcher(right).matches()) {
            // Both sides already matched NUMBER, so parseDouble cannot throw here.
            double l = Double.parseDouble(left), r = Double.parseDouble(right);
            result = switch (condition.operator()) {
                case "==" -> l == r;
                case "!=" -> l != r;
                case ">" -> l > r;
                case ">=" -> l >= r;
                case "<" -> l < r;
                // Covers "<=", the last of the six operators ConditionParser accepts; "5 <= 5" is
                // true.
                default -> l <= r;
            };
        } else {
            result = switch (condition.operator()) {
                case "==" -> left.equals(right);
                case "!=" -> !left.equals(right);
                // "abc" > "abd" is false; "10" == "10.0" holds only numerically, and "a" == "A" is
                // false.
                default -> false;
            };
        }
        ctx.debug("Condition: '" + left + "' " + condition.operator() + " '" + right + "' -> " + result);
        return result;
    }
}
