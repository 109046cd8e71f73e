package dalvefen.dev.conditionsmod.api.svr;

/** API form of a server variable's scope: per player or server-wide. */
public enum SvrVariableType {
    PLAYER, GLOBAL
}
