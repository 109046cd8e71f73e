/*
 * Checks how conditions compare: numbers as numbers, text only for case-sensitive equality, and
 * every condition required. It also checks how the parser splits an execute group off a condition
 * and rejects one with no operator.
 */
package dalvefen.dev.conditionsmod.condition;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.google.gson.JsonArray;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.variable.VariableContext;

class ConditionEvaluatorTest extends GameTestBase {

    /**
     * True only when every entry holds, evaluated with the test player in context.
     */
    private boolean holds(String... entries) {
        JsonArray array = new JsonArray();
        for (String e : entries) array.add(e);
        return ConditionEvaluator.evaluateAll(ConditionParser.parse(array), VariableContext.builder().player(player).build());
    }

    @Test
    void numbersCompareAsNumbersTextOnlyForEquality() {
        for (String t : new String[]{"10 > 9", "10 == 10.0", "-1 < 0", "5 >= 5", "2 <= 2", "1.5 != 2", "2>=1",
                "abc == abc", "abc != abd", "%player_name% == Steve", "%player_name%!=Alex"})
            assertTrue(holds(t), t);
        // Ordering operators on text are false even for equal text, as is any comparison of a
        // number with a word.
        for (String f : new String[]{"9 > 10", "abc > abd", "abd > abc", "abc >= abc", "abc <= abc", "a < b",
                "1 == 1.5", "3 <= 2", "4 >= 5", "1 != 1", "abc == ABC", "abc != abc", "10 == ten", "5 > abc"})
            assertFalse(holds(f), f);
        // One false entry makes the whole list false.
        assertFalse(holds("1 == 1", "1 == 2", "2 == 2"));
        Condition c = ConditionParser.parse(array("%arg_1% == execute usage")).get(0);
        // The text after execute becomes the group; the third field is empty here.
        assertEquals(new Condition("%arg_1%", "==", "", "usage"), c);
        // Two tokens with no operator between them are rejected.
        assertThrows(IllegalArgumentException.class, () -> ConditionParser.parse(array("1 2")));
    }

    private static JsonArray array(String s) {
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }
}
