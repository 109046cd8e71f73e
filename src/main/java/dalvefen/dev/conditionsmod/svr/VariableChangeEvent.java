/*
 * Base for the typed change events: it holds the changed variable, the player and the old and new
 * values, all fixed at construction and read through getters. Subclasses only set T to the
 * variable's value type.
 */
package dalvefen.dev.conditionsmod.svr;

import net.minecraft.server.level.ServerPlayer;

/**
 * Common base for all variable change events.
 * Concrete subclasses expose typed old/new values.
 */
public abstract class VariableChangeEvent<T> {

    private final ServerVariable variable;
    private final ServerPlayer player;
    private final T oldValue;
    private final T newValue;

    protected VariableChangeEvent(ServerVariable variable, ServerPlayer player,
            T oldValue, T newValue) {
        this.variable = variable;
        this.player = player;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public ServerVariable getVariable() { return variable; }

    public ServerPlayer getPlayer() { return player; }

    public T getOldValue() { return oldValue; }

    public T getNewValue() { return newValue; }
}
