/*
 * Holds one server variable change: the variable's definition, the player given, and the values
 * before and after, typed by T.
 */
package dalvefen.dev.conditionsmod.api.svr.event;

import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.api.svr.SvrVariable;

public abstract class SvrVariableChangeEvent<T> {
    private final SvrVariable variable;
    private final ServerPlayer player;
    private final T oldValue;
    private final T newValue;

    /**
     * The constructor is protected in an abstract class, so each event comes from a subclass that
     * fixes T. Values are stored as given, so a List passed in is not copied.
     */
    protected SvrVariableChangeEvent(SvrVariable variable, ServerPlayer player, T oldValue, T newValue) {
        this.variable = variable;
        this.player = player;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public SvrVariable getVariable() {
        return variable;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public T getOldValue() {
        return oldValue;
    }

    public T getNewValue() {
        return newValue;
    }
}
