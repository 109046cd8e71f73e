/*
 * Implements "show_hud" by turning its semicolon-separated argument into a HudPayload sent to the
 * context's player through ClientFeatureSupport.sendOrWarn. The text is passed through
 * TextUtils.color, and the other parts go through part and the safe parsers, so a bad value falls
 * back to its default instead of failing.
 */
package dalvefen.dev.conditionsmod.action.impl;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.network.HudPayload;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.TextUtils;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class ShowHudAction implements Action {
    @Override
    public String getType() {
        return "show_hud";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        // Argument is "text[;position[;duration[;animation[;scale]]]]"; a missing, blank or bad part
        // keeps its default. The HUD has no event id and always shows its background.
        String[] parts = argument.split(";");
        ClientFeatureSupport.sendOrWarn(ctx.getPlayer(), new HudPayload(
                "",
                TextUtils.color(parts[0].trim()),
                part(parts, 1, "top_center"),
                0x80000000,
                true,
                parseFloatSafe(part(parts, 4, "1.0"), 1.0f),
                part(parts, 3, "none"),
                parseIntSafe(part(parts, 2, "100"), 100)
        ));
    }

    private static String part(String[] parts, int i, String fallback) {
        // The length check comes first so a short argument never indexes past the array.
        return parts.length > i && !parts[i].isBlank() ? parts[i].trim() : fallback;
    }

    private static int parseIntSafe(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Text such as "abc" or a value beyond int range gives the fallback.
            return fallback;
        }
    }

    private static float parseFloatSafe(String s, float fallback) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
