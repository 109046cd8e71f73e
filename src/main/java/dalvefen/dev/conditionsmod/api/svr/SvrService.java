/*
 * Contract for working with server variables from outside the mod: finding their directories,
 * creating, listing, fetching and reloading definitions, reading and changing values, and editing
 * list values by index or by value. Calls that can fail declare SvrOperationException. Calls that
 * change data also take the acting ServerPlayer and the MinecraftServer alongside the target
 * player name.
 */
package dalvefen.dev.conditionsmod.api.svr;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public interface SvrService {
    Path getBaseDirectory();

    Path getDefinitionsDirectory();

    /**
     * The implementation in ConditionsModApi returns whatever Path
     * ServerVariableManager.createDefinition produces for the new definition.
     */
    Path createDefinition(String name, SvrVariableType variableType, SvrValueType valueType)
            throws SvrOperationException;

    Set<String> getVariableNames();

    /**
     * Empty when no definition has the given name; the lookup declares no checked exception.
     */
    Optional<SvrVariable> getDefinition(String name);

    void reload();

    /**
     * Values cross this interface as strings whatever their value type, so numbers are read and
     * written in text form.
     */
    String getValue(String variableName, String playerName) throws SvrOperationException;

    String setValue(String variableName, String value, String playerName,
                    ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    String addValue(String variableName, String value, String playerName,
                    ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    String reduceValue(String variableName, String value, String playerName,
                       ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    /**
     * The implementation in ConditionsModApi names this parameter playerNameOrWildcard and passes
     * it on unchanged; listReset does the same.
     */
    void resetValue(String variableName, String playerName,
                    ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    String listGet(String variableName, int index, String playerName) throws SvrOperationException;

    void listSet(String variableName, int index, String value, String playerName,
                 ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    void listAdd(String variableName, String value, String playerName,
                 ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    void listRemoveIndex(String variableName, int index, String playerName,
                         ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    void listRemoveValue(String variableName, String value, String playerName,
                         ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    void listReset(String variableName, String playerName,
                   ServerPlayer source, MinecraftServer server) throws SvrOperationException;

    String describeList(String variableName, String playerName) throws SvrOperationException;

}
