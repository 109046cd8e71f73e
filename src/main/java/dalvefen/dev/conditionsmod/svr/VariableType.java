package dalvefen.dev.conditionsmod.svr;

/** Variable type: PLAYER (per-player) or GLOBAL (server-wide). */
public enum VariableType {
    /**
     * Each constant needs a matching case in both SvrApiBridge type switches, which have no
     * default.
     */
    PLAYER, GLOBAL;

    /** True for PLAYER variables. */
    public boolean isPlayerScoped() {
        return this == PLAYER;
    }
}
