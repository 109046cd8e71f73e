package dalvefen.dev.conditionsmod.variable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VariableReplacer {

    // A key holds no spaces and no %, so "50% off" is left alone.
    private static final Pattern VARIABLE = Pattern.compile("%([^%\\s]+)%");

    private VariableReplacer() {
    }

    /**
     * Replaces each %key% with VariableRegistry.resolve(key, ctx); a null result keeps the %key%
     * text. Resolved values are not scanned again. Null text gives "".
     */
    public static String replace(String text, VariableContext ctx) {
        if (text == null) return "";
        return VARIABLE.matcher(text).replaceAll(m -> {
            String value = VariableRegistry.resolve(m.group(1), ctx);
            return Matcher.quoteReplacement(value != null ? value : m.group());
        });
    }
}
