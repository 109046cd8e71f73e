package dalvefen.dev.conditionsmod.action;

import java.util.Locale;

public final class ActionParser {

    public record ParsedAction(String type, String argument) {
    }

    private ActionParser() {
    }

    /**
     * Splits "type: argument" at the first ':'; a line without one is a type with argument "".
     */
    public static ParsedAction parse(String line) {
        int colon = line.indexOf(':');
        String type = colon < 0 ? line : line.substring(0, colon);
        String argument = colon < 0 ? "" : line.substring(colon + 1).trim();
        return new ParsedAction(type.trim().toLowerCase(Locale.ROOT), argument);
    }
}
