/*
 * Lists every kind of configured event together with the category "/cd create" groups it under.
 * The lower-cased constant name is the id used in JSON and commands, and fromString maps an id
 * back case-insensitively, giving UNKNOWN when nothing matches.
 */
package dalvefen.dev.conditionsmod.event;

import java.util.Locale;

public enum EventType {
    /**
     * REPETITIVE sits under PLAYER while REPETITIVE_SERVER sits under SERVER.
     */
    PLAYER_JOIN(Category.PLAYER), PLAYER_LEAVE(Category.PLAYER), PLAYER_CHAT(Category.PLAYER),
    PLAYER_COMMAND(Category.PLAYER), PLAYER_DEATH(Category.PLAYER), PLAYER_KILL(Category.PLAYER),
    PLAYER_DAMAGE(Category.PLAYER), PLAYER_ATTACK(Category.PLAYER), PLAYER_WORLD_CHANGE(Category.PLAYER),
    PLAYER_TELEPORT(Category.PLAYER), PLAYER_RUN(Category.PLAYER), PLAYER_SNEAK(Category.PLAYER),
    PLAYER_LEVELUP(Category.PLAYER), PLAYER_CHANGE_FOOD(Category.PLAYER), PLAYER_REGAIN_HEALTH(Category.PLAYER),
    PLAYER_FISH(Category.PLAYER), PLAYER_BED_ENTER(Category.PLAYER), PLAYER_STATISTIC(Category.PLAYER),
    PLAYER_ARMOR(Category.PLAYER), PLAYER_OFFHAND(Category.PLAYER), PLAYER_OPEN_INVENTORY(Category.PLAYER),
    PLAYER_CLOSE_INVENTORY(Category.PLAYER), PLAYER_CLICK_INVENTORY(Category.PLAYER), REPETITIVE(Category.PLAYER),

    BLOCK_BREAK(Category.BLOCK), BLOCK_PLACE(Category.BLOCK), BLOCK_INTERACT(Category.BLOCK),

    ITEM_INTERACT(Category.ITEM), ITEM_CONSUME(Category.ITEM), ITEM_CRAFT(Category.ITEM), ITEM_DROP(Category.ITEM),
    ITEM_PICKUP(Category.ITEM), ITEM_ENCHANT(Category.ITEM), ITEM_REPAIR(Category.ITEM), ITEM_MOVE(Category.ITEM),
    ITEM_SELECT(Category.ITEM),

    ENTITY_INTERACT(Category.ENTITY),

    SERVER_START(Category.SERVER), SERVER_STOP(Category.SERVER), REPETITIVE_SERVER(Category.SERVER),
    /**
     * Grouped with the server events; CustomEventDispatcher runs these when an object of the named
     * class is fired.
     */
    CUSTOM(Category.SERVER),

    SERVER_VARIABLE_CHANGE(Category.SERVER_VARIABLES),

    HUD_DISPLAY(Category.CLIENT), CAMERA(Category.CLIENT), KEY(Category.CLIENT),

    /** What fromString gives for a missing or unrecognised id; callers reject it. */
    UNKNOWN(Category.SERVER);

    /** The groups of "/cd create <category>". */
    public enum Category {
        PLAYER, BLOCK, ITEM, ENTITY, SERVER, SERVER_VARIABLES, CLIENT;

        /**
         * SERVER_VARIABLES shows as "server_variables".
         */
        public String getDisplay() { return name().toLowerCase(Locale.ROOT); }
    }

    /**
     * Fixed per constant by its constructor argument.
     */
    private final Category category;

    EventType(Category category) {
        this.category = category;
    }

    /** The id used in JSON "type" and in commands, e.g. "player_join". */
    public String getId() { return name().toLowerCase(Locale.ROOT); }

    public Category getCategory() { return category; }

    public static EventType fromString(String id) {
        // A linear scan; a null id matches nothing and gives UNKNOWN, and the id "unknown" also
        // returns UNKNOWN.
        for (EventType type : values())
            if (type.getId().equalsIgnoreCase(id)) return type;
        return UNKNOWN;
    }
}
