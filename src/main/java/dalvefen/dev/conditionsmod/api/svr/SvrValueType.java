package dalvefen.dev.conditionsmod.api.svr;

/** API form of a server variable's value type. */
public enum SvrValueType {
    TEXT, INTEGER, DOUBLE, LIST
}
