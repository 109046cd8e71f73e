/*
 * Tests the action-line parser and duration parsing directly, with no event files involved.
 */
package dalvefen.dev.conditionsmod.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.util.CooldownManager;
import dalvefen.dev.conditionsmod.variable.VariableContext;

class ActionExecutorTest extends GameTestBase {

    @Test
    void linesAreParsedAndUnknownTypesSkipped() {
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.enableDebug();
        // The type is trimmed and matched without case, and the line splits at the first colon
        // only, so "a:b" survives. A bare "message" sends "". "nope" is skipped and logged once.
        // An unparsable "wait: x" does not hold back the last message.
        ActionExecutor.execute(List.of(" MESSAGE : a:b ", "message", "nope: x", "cancel_event", "wait: x", "message: %player_name%"), ctx);
        assertEquals(List.of("a:b", "", "Steve"), player.messages);
        assertTrue(ctx.isCancelled());
        assertEquals(1, ctx.getDebugLog().stream().filter(l -> l.contains("nope")).count(), ctx.getDebugLog().toString());
    }

    @Test
    void durationsParseByUnit() {
        // " 3S " is trimmed and lowercased to 3000. An empty string, an unknown unit and a number
        // too large for a long all give 0.
        String[] in = {"500ms", "30s", "5m", "2h", "1d", "7", " 3S ", "", "5x", "99999999999999999999"};
        long[] out = {500, 30_000, 300_000, 7_200_000, 86_400_000, 7_000, 3_000, 0, 0, 0};
        for (int i = 0; i < in.length; i++) assertEquals(out[i], CooldownManager.parseDurationMs(in[i]), in[i]);
    }
}
