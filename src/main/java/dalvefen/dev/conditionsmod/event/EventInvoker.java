package dalvefen.dev.conditionsmod.event;

import java.util.List;
import java.util.Optional;

import dalvefen.dev.conditionsmod.action.ActionExecutor;
import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionEvaluator;
import dalvefen.dev.conditionsmod.variable.VariableContext;

/**
 * Runs an event: its conditions, then its actions and called events. The enabled flag is checked
 * by the callers, not here.
 */
public final class EventInvoker {

    private EventInvoker() {
    }

    public static void invoke(ConditionEvent event, VariableContext ctx) {
        // An event already running in this context is refused, so call_event loops stop.
        if (!ctx.enterEventCall(event.getName())) {
            ctx.debug("Skipped recursive call: " + event.getName());
            return;
        }
        try {
            for (Condition condition : event.getConditions()) {
                if (ConditionEvaluator.evaluate(condition, ctx)) continue;
                // A failed condition naming a group runs that group instead of the event.
                if (condition.group() != null) {
                    ctx.debug("Running group: " + condition.group());
                    ActionExecutor.execute(event.getActions().getOrDefault(condition.group(), List.of()), ctx);
                }
                return;
            }
            event.execute(ctx);

            for (String name : event.getCallEvents()) {
                Optional<ConditionEvent> called = EventRegistry.getByName(name).filter(ConditionEvent::isEnabled);
                ctx.debug(called.isPresent() ? "Calling event: " + name : "Called event missing or disabled: " + name);
                called.ifPresent(e -> invoke(e, ctx));
            }
        } finally {
            ctx.exitEventCall(event.getName());
        }
    }

    public static boolean canExecuteConditions(ConditionEvent event, VariableContext ctx) {
        return ConditionEvaluator.evaluateAll(event.getConditions(), ctx);
    }
}
