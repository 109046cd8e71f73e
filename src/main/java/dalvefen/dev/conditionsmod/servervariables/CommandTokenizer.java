package dalvefen.dev.conditionsmod.servervariables;

import java.util.List;

/**
 * Splits /cd svr command input into whitespace-separated tokens.
 */
public final class CommandTokenizer {
    private CommandTokenizer() {
    }

    /**
     * Null or blank input gives an empty list. The result is immutable; callers copy it before
     * removing tokens.
     */
    public static List<String> tokenize(String raw) {
        return raw == null || raw.isBlank() ? List.of() : List.of(raw.trim().split("\\s+"));
    }
}
