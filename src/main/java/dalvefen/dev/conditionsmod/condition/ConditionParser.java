package dalvefen.dev.conditionsmod.condition;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConditionParser {

    /**
     * "left OP right" with an optional " execute group" at the end. The first operator wins, and
     * the two-character operators are tried before > and <. The right side may be empty, as in
     * "%arg_1% == execute usage".
     */
    private static final Pattern CONDITION =
            Pattern.compile("\\s*(.+?)\\s*(==|!=|>=|<=|>|<)(.*?)(?:\\s+execute\\s+(\\S+))?\\s*");

    private ConditionParser() {
    }

    /** Throws IllegalArgumentException on an entry that is not a condition. */
    public static List<Condition> parse(JsonArray array) {
        List<Condition> conditions = new ArrayList<>();
        for (JsonElement element : array) {
            Matcher m = CONDITION.matcher(element.getAsString());
            if (!m.matches())
                throw new IllegalArgumentException("Invalid condition: " + element.getAsString());
            conditions.add(new Condition(m.group(1), m.group(2), m.group(3).trim(), m.group(4)));
        }
        return conditions;
    }
}
