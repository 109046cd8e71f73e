package dalvefen.dev.conditionsmod.camera;

/**
 * Camera override modes; the id is what CameraPayload sends.
 */
public enum CameraMode {
    NONE("none"),
    TWO_D("2d"),
    RPG("rpg"),
    BLOCK("block");

    private final String id;

    CameraMode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * An unknown or null id gives NONE.
     */
    public static CameraMode fromId(String id) {
        for (CameraMode mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return NONE;
    }

    public boolean isActive() {
        return this != NONE;
    }
}
