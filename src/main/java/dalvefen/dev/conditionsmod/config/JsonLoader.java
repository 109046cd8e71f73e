package dalvefen.dev.conditionsmod.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class JsonLoader {

    private JsonLoader() {
    }

    /**
     * Reads every *.json file below the folder (subfolders too) in sorted path order, creating the
     * folder when it is missing. A file that is not a JSON object is reported and skipped.
     */
    public static List<JsonObject> loadAll(Path folder) {
        List<JsonObject> result = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Files.createDirectories(folder))) {
            files = walk.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".json")).sorted().toList();
        } catch (IOException e) {
            System.err.println("[ConditionsMod] Cannot read folder " + folder + ": " + e.getMessage());
            return result;
        }
        for (Path file : files) {
            try (Reader reader = Files.newBufferedReader(file)) {
                result.add(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception e) {
                System.err.println("[ConditionsMod] Skipping " + file.getFileName() + ": " + e.getMessage());
            }
        }
        return result;
    }
}
