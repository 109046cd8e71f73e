/*
 * Maps each lower-cased action type to its Action. The static block fills the map with the
 * built-in actions the first time the class is used. ActionExecutor looks up every parsed line's
 * type here, and register can add or replace actions afterwards. The map is a plain HashMap with
 * no locking around it.
 */
package dalvefen.dev.conditionsmod.action;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dalvefen.dev.conditionsmod.action.impl.ActionBarAction;
import dalvefen.dev.conditionsmod.action.impl.Camera2DAction;
import dalvefen.dev.conditionsmod.action.impl.CameraResetAction;
import dalvefen.dev.conditionsmod.action.impl.CameraRpgAction;
import dalvefen.dev.conditionsmod.action.impl.CameraSetBlockAction;
import dalvefen.dev.conditionsmod.action.impl.CancelEventAction;
import dalvefen.dev.conditionsmod.action.impl.ConsoleCommandAction;
import dalvefen.dev.conditionsmod.action.impl.GiveItemAction;
import dalvefen.dev.conditionsmod.action.impl.KeyResetAction;
import dalvefen.dev.conditionsmod.action.impl.KickAction;
import dalvefen.dev.conditionsmod.action.impl.MessageAction;
import dalvefen.dev.conditionsmod.action.impl.PlaySoundAction;
import dalvefen.dev.conditionsmod.action.impl.PlayerCommandAction;
import dalvefen.dev.conditionsmod.action.impl.SetCooldownAction;
import dalvefen.dev.conditionsmod.action.impl.ShowHudAction;
import dalvefen.dev.conditionsmod.action.impl.TeleportAction;
import dalvefen.dev.conditionsmod.action.impl.ToAllAction;

public final class ActionRegistry {

    /**
     * get does not lower-case its key, so lookups must pass an already lower-cased type, as
     * ActionParser produces.
     */
    private static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        // The order matters only for duplicate types, where the later registration wins.
        register(new MessageAction());
        register(new ActionBarAction());
        register(new KickAction());
        register(new GiveItemAction());
        register(new PlaySoundAction());
        register(new TeleportAction());
        register(new ConsoleCommandAction());
        register(new PlayerCommandAction());
        register(new SetCooldownAction());
        register(new ToAllAction());
        register(new CancelEventAction());
        register(new ShowHudAction());
        register(new Camera2DAction());
        register(new CameraRpgAction());
        register(new CameraSetBlockAction());
        register(new CameraResetAction());
        register(new KeyResetAction());
    }

    private ActionRegistry() {
    }

    /**
     * Types are stored lower-cased, as ActionParser reads them; a later action replaces one of
     * the same type.
     */
    public static void register(Action action) {
        ACTIONS.put(action.getType().toLowerCase(Locale.ROOT), action);
    }

    public static Action get(String type) {
        // Gives null for an unknown type, which ActionExecutor logs and skips; "message" is found
        // but "Message" is not.
        return ACTIONS.get(type);
    }
}
