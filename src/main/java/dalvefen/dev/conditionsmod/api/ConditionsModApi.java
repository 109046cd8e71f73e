/*
 * Static entry point that lets other code plug into this mod and use its server variables without
 * touching internal classes. Each accessor hands out one shared, field-less implementation created
 * when the class initializes. Action and placeholder registrations wrap the caller's handler and
 * pass it to ActionRegistry or VariableRegistry, event firing forwards to CustomEventDispatcher,
 * and the SvrService implementation forwards each call to ServerVariableManager. At that boundary
 * the internal VariableType and ValueType enums are mapped to and from their api.svr counterparts,
 * ServerVariable becomes SvrVariable, and VariableOperationException is rethrown as
 * SvrOperationException.
 */
package dalvefen.dev.conditionsmod.api;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.action.ActionRegistry;
import dalvefen.dev.conditionsmod.api.svr.SvrOperationException;
import dalvefen.dev.conditionsmod.api.svr.SvrService;
import dalvefen.dev.conditionsmod.api.svr.SvrValueType;
import dalvefen.dev.conditionsmod.api.svr.SvrVariable;
import dalvefen.dev.conditionsmod.api.svr.SvrVariableLimitations;
import dalvefen.dev.conditionsmod.api.svr.SvrVariableType;
import dalvefen.dev.conditionsmod.event.CustomEventDispatcher;
import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;
import dalvefen.dev.conditionsmod.servervariables.VariableOperationException;
import dalvefen.dev.conditionsmod.svr.ServerVariable;
import dalvefen.dev.conditionsmod.svr.ValueType;
import dalvefen.dev.conditionsmod.svr.VariableLimitations;
import dalvefen.dev.conditionsmod.svr.VariableType;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableRegistry;

public final class ConditionsModApi {
    /**
     * The four implementations are created once when the class initializes and are never replaced,
     * so repeated calls to an accessor return the same object.
     */
    private static final Actions ACTIONS = new ActionsImpl();
    private static final Placeholders PLACEHOLDERS = new PlaceholdersImpl();
    private static final CustomEvents CUSTOM_EVENTS = new CustomEventsImpl();
    private static final SvrService SVR = new SvrServiceImpl();

    private ConditionsModApi() {
    }

    /**
     * Returns true unconditionally. No readiness check of the registries or of
     * ServerVariableManager happens here, so a true result does not mean the server has started.
     */
    public static boolean isAvailable() {
        return true;
    }

    public static Actions actions() {
        return ACTIONS;
    }

    public static Placeholders placeholders() {
        return PLACEHOLDERS;
    }

    public static CustomEvents customEvents() {
        return CUSTOM_EVENTS;
    }

    public static SvrService svr() {
        return SVR;
    }

    public interface Actions {
        void register(String id, ActionHandler handler);
    }

    public interface Placeholders {
        void register(String key, PlaceholderHandler handler);
    }

    /**
     * The event is typed as Object and goes to CustomEventDispatcher unchanged together with the
     * server; this layer puts no constraint on its class.
     */
    public interface CustomEvents {
        void fire(Object event, MinecraftServer server);
    }

    private static final class ActionsImpl implements Actions {
        @Override
        public void register(String id, ActionHandler handler) {
            // Wraps the handler in an anonymous Action. getType reports the id given at
            // registration, and execute forwards the argument string and VariableContext
            // unchanged, so ActionRegistry only ever receives its own Action type.
            ActionRegistry.register(new Action() {
                @Override
                public String getType() {
                    return id;
                }

                @Override
                public void execute(String argument, VariableContext ctx) {
                    handler.execute(argument, ctx);
                }
            });
        }
    }

    private static final class PlaceholdersImpl implements Placeholders {
        @Override
        public void register(String key, PlaceholderHandler handler) {
            // handler::resolve binds this handler instance, so the function stored by
            // VariableRegistry calls back into it. The key is passed through here without any
            // validation.
            VariableRegistry.register(key, handler::resolve);
        }
    }

    private static final class CustomEventsImpl implements CustomEvents {
        @Override
        public void fire(Object event, MinecraftServer server) {
            CustomEventDispatcher.fire(event, server);
        }
    }

    /**
     * Every method forwards its arguments to the ServerVariableManager method of the same name.
     * Methods that can fail catch VariableOperationException and throw a new SvrOperationException
     * built from the message alone, so the internal exception type stays out of the API and the
     * original exception is not attached as a cause.
     */
    private static final class SvrServiceImpl implements SvrService {
        @Override
        public Path getBaseDirectory() {
            return ServerVariableManager.getBaseDirectory();
        }

        @Override
        public Path getDefinitionsDirectory() {
            return ServerVariableManager.getDefinitionsDirectory();
        }

        @Override
        public Path createDefinition(String name, SvrVariableType variableType, SvrValueType valueType)
                throws SvrOperationException {
            try {
                // The enum conversions run before ServerVariableManager is reached. A null
                // variableType or valueType makes the switch throw NullPointerException, which is
                // not a VariableOperationException and so escapes unwrapped.
                return ServerVariableManager.createDefinition(
                        name,
                        toInternalVariableType(variableType),
                        toInternalValueType(valueType)
                );
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public Set<String> getVariableNames() {
            // getVariableNames, getDefinition, reload and the two directory getters declare no
            // checked exception, so nothing is wrapped on those paths.
            return ServerVariableManager.getVariableNames();
        }

        @Override
        public Optional<SvrVariable> getDefinition(String name) {
            // Optional.map applies toApiVariable only when a definition exists, so an unknown name
            // yields an empty Optional rather than an exception.
            return ServerVariableManager.getDefinition(name).map(ConditionsModApi::toApiVariable);
        }

        @Override
        public void reload() {
            ServerVariableManager.reload();
        }

        @Override
        public String getValue(String name, String playerName) throws SvrOperationException {
            try {
                return ServerVariableManager.getValue(name, playerName);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public String setValue(String name, String value, String playerName, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                // Returns whatever string ServerVariableManager.setValue returns. addValue and
                // reduceValue below follow the same pattern and also pass the actor and server
                // along.
                return ServerVariableManager.setValue(name, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public String addValue(String name, String value, String playerName, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                return ServerVariableManager.addValue(name, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public String reduceValue(String name, String value, String playerName, ServerPlayer actor,
                                  MinecraftServer server) throws SvrOperationException {
            try {
                return ServerVariableManager.reduceValue(name, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void resetValue(String name, String playerNameOrWildcard, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                // playerNameOrWildcard reaches the manager unchanged; this layer does not inspect
                // or expand it.
                ServerVariableManager.resetValue(name, playerNameOrWildcard, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public String listGet(String name, int index, String playerName) throws SvrOperationException {
            try {
                // There is no bounds check on index here. A negative or too-large index becomes an
                // SvrOperationException only if the manager reports it as a
                // VariableOperationException.
                return ServerVariableManager.listGet(name, index, playerName);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void listSet(String name, int index, String value, String playerName, ServerPlayer actor,
                            MinecraftServer server) throws SvrOperationException {
            try {
                ServerVariableManager.listSet(name, index, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void listAdd(String name, String value, String playerName, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                ServerVariableManager.listAdd(name, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void listRemoveIndex(String name, int index, String playerName, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                ServerVariableManager.listRemoveIndex(name, index, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void listRemoveValue(String name, String value, String playerName, ServerPlayer actor,
                                    MinecraftServer server) throws SvrOperationException {
            try {
                ServerVariableManager.listRemoveValue(name, value, playerName, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public void listReset(String name, String playerNameOrWildcard, ServerPlayer actor, MinecraftServer server)
                throws SvrOperationException {
            try {
                ServerVariableManager.listReset(name, playerNameOrWildcard, actor, server);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }

        @Override
        public String describeList(String name, String playerName) throws SvrOperationException {
            try {
                return ServerVariableManager.describeList(name, playerName);
            } catch (VariableOperationException exception) {
                throw new SvrOperationException(exception.getMessage());
            }
        }
    }

    /**
     * Builds the API view of a definition field by field. The initial and possible values are
     * passed as their getters return them, with no copy made in this method, while the enums and
     * limitations go through the converters below.
     */
    private static SvrVariable toApiVariable(ServerVariable variable) {
        return new SvrVariable(
                variable.getName(),
                toApiVariableType(variable.getVariableType()),
                toApiValueType(variable.getValueType()),
                variable.getInitialValue(),
                variable.getPossibleValues(),
                toApiLimitations(variable.getLimitations())
        );
    }

    private static SvrVariableType toApiVariableType(VariableType type) {
        // This switch expression is exhaustive and has no default, so adding a constant to
        // VariableType without a case here stops compilation instead of slipping through unmapped.
        return switch (type) {
            case PLAYER -> SvrVariableType.PLAYER;
            case GLOBAL -> SvrVariableType.GLOBAL;
        };
    }

    private static SvrValueType toApiValueType(ValueType type) {
        // Uses the same exhaustive mapping for value types: each constant maps to the API constant
        // of the same name, so INTEGER becomes SvrValueType.INTEGER.
        return switch (type) {
            case TEXT -> SvrValueType.TEXT;
            case INTEGER -> SvrValueType.INTEGER;
            case DOUBLE -> SvrValueType.DOUBLE;
            case LIST -> SvrValueType.LIST;
        };
    }

    private static SvrVariableLimitations toApiLimitations(
            VariableLimitations limitations) {
        // Copies the five limitation values by position, so the argument order has to follow the
        // SvrVariableLimitations constructor: min, max, out-of-range flag, max characters, then
        // max decimals.
        return new SvrVariableLimitations(
                limitations.getMinValue(),
                limitations.getMaxValue(),
                limitations.isManageOutOfRange(),
                limitations.getMaxCharacters(),
                limitations.getMaxDecimals()
        );
    }

    /**
     * Inverse of toApiVariableType. Only createDefinition uses it, to turn API choices into the
     * internal enum before calling ServerVariableManager.
     */
    private static VariableType toInternalVariableType(SvrVariableType type) {
        return switch (type) {
            case PLAYER -> VariableType.PLAYER;
            case GLOBAL -> VariableType.GLOBAL;
        };
    }

    /**
     * Inverse of toApiValueType. Like toInternalVariableType, it is called only from
     * createDefinition.
     */
    private static ValueType toInternalValueType(SvrValueType type) {
        return switch (type) {
            case TEXT -> ValueType.TEXT;
            case INTEGER -> ValueType.INTEGER;
            case DOUBLE -> ValueType.DOUBLE;
            case LIST -> ValueType.LIST;
        };
    }
}
