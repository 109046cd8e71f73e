/*
 * Runs a list of action lines in order against one shared context. Each line gets its placeholders
 * replaced, is split by ActionParser into type and argument, and goes to the Action that
 * ActionRegistry holds for that type. A positive wait stops the loop and hands the remaining lines
 * to TaskScheduler, so they resume later with the same context.
 */
package dalvefen.dev.conditionsmod.action;

import java.util.List;

import dalvefen.dev.conditionsmod.util.TaskScheduler;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public final class ActionExecutor {

    private ActionExecutor() {
    }

    public static void execute(List<String> actions, VariableContext ctx) {
        run(actions, 0, ctx);
    }

    /**
     * Runs the lines from start on. "wait: N" hands the rest of the list to TaskScheduler for N
     * ticks; a bad or non-positive N does not wait.
     */
    private static void run(List<String> actions, int start, VariableContext ctx) {
        for (int i = start; i < actions.size(); i++) {
            // Placeholders are replaced only when this line is reached, not when the list starts,
            // so a line after a wait is resolved once the wait ends.
            ActionParser.ParsedAction parsed = ActionParser.parse(VariableReplacer.replace(actions.get(i), ctx));
            if (parsed.type().equals("wait")) {
                int ticks = parseTicks(parsed.argument());
                ctx.debug("wait: " + ticks);
                if (ticks > 0) {
                    // Copied into a local because the lambda cannot capture the changing loop
                    // variable; a wait at index 2 resumes at index 3.
                    int next = i + 1;
                    TaskScheduler.schedule(ticks, () -> run(actions, next, ctx));
                    // Returning here means the remaining lines run only from the scheduled task,
                    // never twice.
                    return;
                }
                continue;
            }
            Action action = ActionRegistry.get(parsed.type());
            if (action == null) {
                ctx.debug("Unknown action: " + parsed.type());
                continue;
            }
            ctx.debug(parsed.type() + ": " + parsed.argument());
            action.execute(parsed.argument(), ctx);
        }
    }

    private static int parseTicks(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Text such as "abc" or a number beyond int range gives 0, which the caller treats as
            // no wait.
            return 0;
        }
    }
}
