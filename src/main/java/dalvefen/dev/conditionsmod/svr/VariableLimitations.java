/*
 * Immutable set of limits for a variable: optional min and max, a manageOutOfRange flag, and
 * optional caps on characters and decimals. The boxed getters return null for an unset limit, so
 * callers must check for null before unboxing. isManageOutOfRange always has a value.
 */
package dalvefen.dev.conditionsmod.svr;

/** Limitations/constraints for server variables. The boxed fields may be null individually. */
public class VariableLimitations {

    private final Double minValue;
    private final Double maxValue;
    private final boolean manageOutOfRange;
    private final Integer maxCharacters;
    private final Integer maxDecimals;

    public VariableLimitations(Double minValue, Double maxValue,
            boolean manageOutOfRange, Integer maxCharacters, Integer maxDecimals) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.manageOutOfRange = manageOutOfRange;
        this.maxCharacters = maxCharacters;
        this.maxDecimals = maxDecimals;
    }

    public Double getMinValue() { return minValue; }
    public Double getMaxValue() { return maxValue; }
    public boolean isManageOutOfRange() { return manageOutOfRange; }
    public Integer getMaxCharacters() { return maxCharacters; }
    public Integer getMaxDecimals() { return maxDecimals; }
}
