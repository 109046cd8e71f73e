package dalvefen.dev.conditionsmod.condition;

/**
 * One "left OP right [execute group]" check; group is null when the condition names none.
 */
public record Condition(String left, String operator, String right, String group) {
}
