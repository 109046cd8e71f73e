/*
 * Holds a server variable's numeric and text limits, each set once in the constructor and read
 * through its getter.
 */
package dalvefen.dev.conditionsmod.api.svr;

/** API snapshot of a server variable's limitations; the boxed limits may be null. */
public class SvrVariableLimitations {
    private final Double minValue;
    private final Double maxValue;
    /**
     * A primitive, so it always has a value where the boxed limits can be absent.
     */
    private final boolean manageOutOfRange;
    private final Integer maxCharacters;
    private final Integer maxDecimals;

    /**
     * Nothing checks that minValue is at most maxValue or that the counts are non-negative.
     */
    public SvrVariableLimitations(Double minValue, Double maxValue, boolean manageOutOfRange,
                                  Integer maxCharacters, Integer maxDecimals) {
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
