package dalvefen.dev.conditionsmod.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

import dalvefen.dev.conditionsmod.command.CommandRegistrar;
import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;

/**
 * Loads events from all JSON files in the conditions/ folder.
 * Supports:
 *  - Single event object:    { "name": "...", "type": "...", ... }
 *  - Array of events:        { "events": [ { ... }, { ... } ] }
 */
public class ConfigManager {

    /**
     * Resolved once, when the class loads.
     */
    private static final Path CONDITIONS_FOLDER =
        FMLPaths.GAMEDIR.get().resolve("conditions");

    /**
     * Clears the registry and loads all JSON files from conditions/.
     * Handles both single-event objects and arrays of events.
     */
    public static void load() {
        // The registry is emptied first so events from deleted or broken files do not survive a
        // reload.
        EventRegistry.clear();

        int total = 0;

        for (JsonObject json : JsonLoader.loadAll(CONDITIONS_FOLDER)) {
            // A failure skips the rest of that file only; events already registered from it stay,
            // and other files still load.
            try {
                // An "events" key that is not an array makes the whole object be read as one
                // event.
                if (json.has("events") && json.get("events").isJsonArray()) {
                    // Multi-event file: { "events": [ {...}, {...} ] }
                    for (JsonElement el : json.getAsJsonArray("events")) {
                        // Entries that are not objects are skipped and not counted.
                        if (el.isJsonObject()) {
                            EventRegistry.register(ConditionEvent.fromJson(el.getAsJsonObject()));
                            total++;
                        }
                    }
                } else {
                    // Single event object
                    EventRegistry.register(ConditionEvent.fromJson(json));
                    total++;
                }
            } catch (Exception e) {
                System.err.println("[ConditionsMod] Failed to load event: " + e.getMessage());
            }
        }

        System.out.println("[ConditionsMod] Loaded " + total + " event(s).");
    }

    /** Full reload: re-reads all JSON files, then re-registers dynamic commands. */
    public static void reload() {
        // Commands are rebuilt from the registry, so the registry must be reloaded first.
        load();
        CommandRegistrar.reloadAll();
    }

    /** Reload that also syncs client event state for the given server. */
    public static void reload(MinecraftServer server) {
        reload();
        ClientEventStateManager.syncAfterReload(server);
    }

    public static Path getConditionsFolder() { return CONDITIONS_FOLDER; }
}
