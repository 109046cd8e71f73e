package dalvefen.dev.conditionsmod.svr;

/** Value type of a Server Variable. */
public enum ValueType {
    /**
     * Each constant needs a matching case in both SvrApiBridge value switches, which have no
     * default.
     */
    TEXT, INTEGER, DOUBLE, LIST;

    /** True for numeric types (INTEGER and DOUBLE). */
    public boolean isNumeric() {
        return this == INTEGER || this == DOUBLE;
    }
}
