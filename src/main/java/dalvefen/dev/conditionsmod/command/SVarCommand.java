/*
 * Builds the Brigadier subtree for server variables and routes each subcommand to a handler that
 * checks its input and then calls ServerVariableManager. Each handler first looks the variable up
 * through requireVariable, so an unknown name fails before the manager is asked to read or change
 * anything. Mutating handlers then tokenize the free-form input, take out the silent flag, choose
 * a player name for player-scoped variables and join the remaining tokens into the value. A
 * VariableOperationException from any step is sent back through m_81352_ with result 0; success
 * sends feedback through m_288197_ and returns 1.
 */
package dalvefen.dev.conditionsmod.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;
import dalvefen.dev.conditionsmod.servervariables.VariableOperationException;
import dalvefen.dev.conditionsmod.svr.ServerVariable;
import dalvefen.dev.conditionsmod.svr.ValueType;
import dalvefen.dev.conditionsmod.svr.VariableType;

/**
 * Holds only static members, so the command tree and its handlers share no per-instance state;
 * everything they read or change lives behind ServerVariableManager's static methods.
 */
public final class SVarCommand {

    /**
     * Asks the manager for the variable names on every completion request, so names created or
     * loaded after the tree was built still show up without rebuilding the command.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_VARIABLES = (ctx, builder) -> {
        for (String name : ServerVariableManager.getVariableNames()) {
            builder.suggest(name);
        }
        return builder.buildFuture();
    };

    /**
     * Fills the optional player slot: first the m_7755_() string of each ServerPlayer reached
     * through the source, then every player key the manager knows, which can include names not in
     * that first collection. The same name can therefore be offered twice.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_PLAYERS = (ctx, builder) -> {
        for (ServerPlayer player : ctx.getSource().m_81377_().m_6846_().m_11314_()) {
            builder.suggest(player.m_7755_().getString());
        }
        for (String key : ServerVariableManager.getKnownPlayerKeys()) {
            builder.suggest(key);
        }
        // The wildcard and the flag are offered as literal suggestions so both can be typed into
        // the same greedy slot as a player name; the handlers find them again by tokenizing that
        // slot.
        builder.suggest("*");
        builder.suggest("silent:true");
        return builder.buildFuture();
    };

    /**
     * Offers the VariableType constants by their exact enum names, which handleCreate accepts
     * after upper-casing the input.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_VARIABLE_TYPES = (ctx, builder) -> {
        for (VariableType type : VariableType.values()) {
            builder.suggest(type.name());
        }
        return builder.buildFuture();
    };

    /**
     * Offers the ValueType constants, matched the same way as the variable types in handleCreate.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_VALUE_TYPES = (ctx, builder) -> {
        for (ValueType type : ValueType.values()) {
            builder.suggest(type.name());
        }
        return builder.buildFuture();
    };

    /**
     * Private, so the class cannot be instantiated and serves only as a holder for buildSubtree
     * and its helpers.
     */
    private SVarCommand() {
    }

    /**
     * Each branch ends in argument nodes whose executes lambdas read arguments back by the same
     * names given to m_82129_; renaming one side only makes that lookup fail when the command
     * runs. Word arguments take a single token, while greedyString takes the rest of the line, so
     * it is always the last node of its branch. Optional trailing arguments come from calling
     * executes on both the parent and the child node: get and display pass null when the player is
     * absent, while reset-style commands pass an empty string to tokenize.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildSubtree() {
        // Brigadier hides the whole subtree from sources below permission level 2 and refuses to
        // run it for them. Commands without arguments fall through to the help text.
        return Commands.m_82127_("svr")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> sendHelp(ctx.getSource()))
                .then(Commands.m_82127_("help")
                        .executes(ctx -> sendHelp(ctx.getSource())))
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            // Runs before the feedback line is built, so the success message is
                            // only sent once reload has returned normally.
                            ServerVariableManager.reload();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("§aSVR reloaded."), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .then(Commands.m_82129_("variable_type", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLE_TYPES)
                                        .then(Commands.m_82129_("value_type", StringArgumentType.word())
                                                .suggests(SUGGEST_VALUE_TYPES)
                                                .executes(ctx -> handleCreate(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "name"),
                                                        StringArgumentType.getString(ctx, "variable_type"),
                                                        StringArgumentType.getString(ctx, "value_type")))))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("variable", StringArgumentType.word())
                                .suggests(SUGGEST_VARIABLES)
                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                        .executes(ctx -> handleSet(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                StringArgumentType.getString(ctx, "input"))))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("variable", StringArgumentType.word())
                                .suggests(SUGGEST_VARIABLES)
                                .executes(ctx -> handleGet(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "variable"),
                                        null))
                                .then(Commands.m_82129_("player", StringArgumentType.greedyString())
                                        .suggests(SUGGEST_PLAYERS)
                                        .executes(ctx -> handleGet(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                StringArgumentType.getString(ctx, "player"))))))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("variable", StringArgumentType.word())
                                .suggests(SUGGEST_VARIABLES)
                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                        .executes(ctx -> handleAdd(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                StringArgumentType.getString(ctx, "input"))))))
                .then(Commands.m_82127_("reduce")
                        .then(Commands.m_82129_("variable", StringArgumentType.word())
                                .suggests(SUGGEST_VARIABLES)
                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                        .executes(ctx -> handleReduce(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                StringArgumentType.getString(ctx, "input"))))))
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("variable", StringArgumentType.word())
                                .suggests(SUGGEST_VARIABLES)
                                .executes(ctx -> handleReset(
                                        ctx.getSource(),
                                        StringArgumentType.getString(ctx, "variable"),
                                        ""))
                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                        .suggests(SUGGEST_PLAYERS)
                                        .executes(ctx -> handleReset(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                StringArgumentType.getString(ctx, "input"))))))
                .then(Commands.m_82127_("list")
                        .then(Commands.m_82127_("get")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                                .executes(ctx -> handleListGet(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        IntegerArgumentType.getInteger(ctx, "index"),
                                                        null))
                                                .then(Commands.m_82129_("player", StringArgumentType.greedyString())
                                                        .suggests(SUGGEST_PLAYERS)
                                                        .executes(ctx -> handleListGet(
                                                                ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "variable"),
                                                                IntegerArgumentType.getInteger(ctx, "index"),
                                                                StringArgumentType.getString(ctx, "player")))))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                                        .executes(ctx -> handleListSet(
                                                                ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "variable"),
                                                                IntegerArgumentType.getInteger(ctx, "index"),
                                                                StringArgumentType.getString(ctx, "input")))))))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                                .executes(ctx -> handleListAdd(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        StringArgumentType.getString(ctx, "input"))))))
                        .then(Commands.m_82127_("removeindex")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(0))
                                                .executes(ctx -> handleListRemoveIndex(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        IntegerArgumentType.getInteger(ctx, "index"),
                                                        ""))
                                                .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                                        .suggests(SUGGEST_PLAYERS)
                                                        .executes(ctx -> handleListRemoveIndex(
                                                                ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "variable"),
                                                                IntegerArgumentType.getInteger(ctx, "index"),
                                                                StringArgumentType.getString(ctx, "input")))))))
                        .then(Commands.m_82127_("removevalue")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                                .executes(ctx -> handleListRemoveValue(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        StringArgumentType.getString(ctx, "input"))))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .executes(ctx -> handleListReset(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                ""))
                                        .then(Commands.m_82129_("input", StringArgumentType.greedyString())
                                                .suggests(SUGGEST_PLAYERS)
                                                .executes(ctx -> handleListReset(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        StringArgumentType.getString(ctx, "input"))))))
                        .then(Commands.m_82127_("display")
                                .then(Commands.m_82129_("variable", StringArgumentType.word())
                                        .suggests(SUGGEST_VARIABLES)
                                        .executes(ctx -> handleListDisplay(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "variable"),
                                                null))
                                        .then(Commands.m_82129_("player", StringArgumentType.greedyString())
                                                .suggests(SUGGEST_PLAYERS)
                                                .executes(ctx -> handleListDisplay(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "variable"),
                                                        StringArgumentType.getString(ctx, "player")))))));
    }

    /**
     * Sends a fixed usage summary line by line and always returns 1, so running the bare svr
     * literal or help counts as success.
     */
    private static int sendHelp(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("§7[ §aCD SVR §7]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr create <name> <PLAYER|GLOBAL> <TEXT|INTEGER|DOUBLE|LIST>"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr set <variable> <value> [player] [silent:true]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr get <variable> [player]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr add <variable> <value> [player] [silent:true]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr reduce <variable> <value> [player] [silent:true]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr reset <variable> [player|*] [silent:true]"), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr list <get|set|add|removeindex|removevalue|reset|display> ..."), false);
        source.m_288197_(() -> Component.m_237113_("§e/cd svr reload"), false);
        return 1;
    }

    /**
     * Parses both type arguments as enum constants before anything is written, so a bad type name
     * never reaches createDefinition. On success it reports the path that createDefinition
     * returns.
     */
    private static int handleCreate(CommandSourceStack source, String name, String rawVariableType, String rawValueType) {
        try {
            // Upper-casing lets lower-case input match, for example "player" becomes PLAYER; a
            // name with no matching constant makes valueOf throw IllegalArgumentException, which
            // the first catch turns into the usage hint.
            VariableType variableType = VariableType.valueOf(rawVariableType.toUpperCase());
            ValueType valueType = ValueType.valueOf(rawValueType.toUpperCase());
            Path path = ServerVariableManager.createDefinition(name, variableType, valueType);
            source.m_288197_(() -> Component.m_237113_("§aCreated SVR config: §f" + path), false);
            return 1;
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cUse PLAYER/GLOBAL and TEXT/INTEGER/DOUBLE/LIST."));
            return 0;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Passes the source's m_230896_() and m_81377_() results through to the manager; all parsing
     * and reporting is shared with add and reduce in runScalarMutation.
     */
    private static int handleSet(CommandSourceStack source, String variableName, String input) {
        return runScalarMutation(source, variableName, input, "set", (variable, value, playerName) ->
                ServerVariableManager.setValue(variable, value, playerName, source.m_230896_(), source.m_81377_()));
    }

    /**
     * Same flow as handleSet, differing only in the manager call and the "add" label shown in the
     * feedback line.
     */
    private static int handleAdd(CommandSourceStack source, String variableName, String input) {
        return runScalarMutation(source, variableName, input, "add", (variable, value, playerName) ->
                ServerVariableManager.addValue(variable, value, playerName, source.m_230896_(), source.m_81377_()));
    }

    /**
     * Same flow as handleSet, but calls reduceValue and uses the "reduce" label.
     */
    private static int handleReduce(CommandSourceStack source, String variableName, String input) {
        return runScalarMutation(source, variableName, input, "reduce", (variable, value, playerName) ->
                ServerVariableManager.reduceValue(variable, value, playerName, source.m_230896_(), source.m_81377_()));
    }

    /**
     * Read-only, so it takes no silent flag and its player argument is used whole rather than
     * tokenized.
     */
    private static int handleGet(CommandSourceStack source, String variableName, String playerArg) {
        try {
            ServerVariable variable = requireVariable(variableName);
            // Gives null for variables that are not player-scoped, so getValue then receives no
            // player name.
            String playerName = resolveOptionalPlayerArgument(source, variable, playerArg);
            // Looks the value up by name rather than through the ServerVariable fetched above,
            // which only serves to reject unknown names and to decide whether a player is needed.
            String value = ServerVariableManager.getValue(variableName, playerName);
            source.m_288197_(() -> Component.m_237113_("§e" + variableName + "§7 = §f" + value), false);
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Reset accepts an optional target and the silent flag in one greedy string; with no extra
     * argument the input is "", and the target then falls back as described in resolveResetTarget.
     */
    private static int handleReset(CommandSourceStack source, String variableName, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            // Copies the tokens into an ArrayList owned by this call before the helpers below
            // receive it, whatever kind of list tokenize returns.
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            // Runs before the target is chosen, so resolveResetTarget receives the list as
            // extractSilentFlag leaves it and picks its first remaining token.
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            // A token such as "*" is passed on as the player name unchanged; what it selects is up
            // to resetValue.
            String playerName = resolveResetTarget(source, variable, tokens);
            ServerVariableManager.resetValue(variableName, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aReset SVR variable §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * The index has already been checked by Brigadier to be zero or more; upper bounds are left to
     * listGet, whose exception becomes the error reply.
     */
    private static int handleListGet(CommandSourceStack source, String variableName, int index, String playerArg) {
        try {
            ServerVariable variable = requireVariable(variableName);
            String playerName = resolveOptionalPlayerArgument(source, variable, playerArg);
            String value = ServerVariableManager.listGet(variableName, index, playerName);
            source.m_288197_(() -> Component.m_237113_("§e" + variableName + "[" + index + "]§7 = §f" + value), false);
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Parses its input the same way as runScalarMutation, but calls listSet with the fixed index
     * and reports its own message instead of the new value.
     */
    private static int handleListSet(CommandSourceStack source, String variableName, int index, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            // The final argument 1 is the same one runScalarMutation passes; the value-end rule on
            // the next line likewise reserves at most one trailing token for the player.
            String playerName = ServerVariableManager.resolvePlayerName(source, tokens, variable, 1);
            // For a player-scoped variable with more than one token, the last token is kept out of
            // the value; for example ["red", "wool", "Steve"] gives valueEnd 2 and the value "red
            // wool". A single token, or a variable that is not player-scoped, keeps every token in
            // the value.
            int valueEnd = variable.getVariableType().isPlayerScoped() && tokens.size() > 1 ? tokens.size() - 1 : tokens.size();
            // valueEnd is 0 only when the list is empty at this point, which is checked after
            // extractSilentFlag has run, so input left with no value fails here before the manager
            // is called.
            if (valueEnd <= 0) {
                throw new VariableOperationException("Missing list value.");
            }
            // Rebuilds the value from tokens 0 up to valueEnd, so a value made of several words
            // survives the tokenizing.
            String value = ServerVariableManager.joinValueTokens(tokens, valueEnd);
            ServerVariableManager.listSet(variableName, index, value, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aUpdated list entry on §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Parses like handleListSet, minus the index, and hands the joined value to listAdd.
     */
    private static int handleListAdd(CommandSourceStack source, String variableName, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            String playerName = ServerVariableManager.resolvePlayerName(source, tokens, variable, 1);
            int valueEnd = variable.getVariableType().isPlayerScoped() && tokens.size() > 1 ? tokens.size() - 1 : tokens.size();
            if (valueEnd <= 0) {
                throw new VariableOperationException("Missing list value.");
            }
            String value = ServerVariableManager.joinValueTokens(tokens, valueEnd);
            ServerVariableManager.listAdd(variableName, value, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aAdded list entry to §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Uses the reset-style target rule rather than resolvePlayerName, since after the index there
     * is no value, only an optional player and the silent flag.
     */
    private static int handleListRemoveIndex(CommandSourceStack source, String variableName, int index, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            // For a player-scoped variable the first remaining token names the player, otherwise
            // null is passed and any tokens are ignored.
            String playerName = resolveResetTarget(source, variable, tokens);
            ServerVariableManager.listRemoveIndex(variableName, index, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aRemoved index §f" + index + " §afrom §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Parses the value exactly as handleListAdd does; which entries match it is decided by
     * listRemoveValue.
     */
    private static int handleListRemoveValue(CommandSourceStack source, String variableName, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            String playerName = ServerVariableManager.resolvePlayerName(source, tokens, variable, 1);
            int valueEnd = variable.getVariableType().isPlayerScoped() && tokens.size() > 1 ? tokens.size() - 1 : tokens.size();
            if (valueEnd <= 0) {
                throw new VariableOperationException("Missing list value.");
            }
            String value = ServerVariableManager.joinValueTokens(tokens, valueEnd);
            ServerVariableManager.listRemoveValue(variableName, value, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aRemoved value from §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Shares handleReset's target rule, differing only in calling listReset and in its feedback
     * text.
     */
    private static int handleListReset(CommandSourceStack source, String variableName, String input) {
        try {
            ServerVariable variable = requireVariable(variableName);
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            String playerName = resolveResetTarget(source, variable, tokens);
            ServerVariableManager.listReset(variableName, playerName, source.m_230896_(), source.m_81377_());
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§aReset SVR list §f" + variableName), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Read-only like handleGet; the text shown comes from describeList as it stands, after the
     * arrow separator.
     */
    private static int handleListDisplay(CommandSourceStack source, String variableName, String playerArg) {
        try {
            ServerVariable variable = requireVariable(variableName);
            String playerName = resolveOptionalPlayerArgument(source, variable, playerArg);
            String description = ServerVariableManager.describeList(variableName, playerName);
            source.m_288197_(() -> Component.m_237113_("§e" + variableName + "§7 -> §f" + description), false);
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Common body for set, add and reduce: it finds the definition, splits the value from the
     * optional player and silent flag, then runs the supplied manager call. The feedback line
     * shows the label and the string the mutation returns, for example "add score = 7".
     */
    private static int runScalarMutation(
            CommandSourceStack source,
            String variableName,
            String input,
            String label,
            ScalarMutation mutation
    ) {
        try {
            ServerVariable variable = requireVariable(variableName);
            // Copied into a fresh ArrayList so the helpers below work on a list this call owns.
            List<String> tokens = new ArrayList<>(ServerVariableManager.tokenize(input));
            // Taken from the tokens before the player and value are worked out, so the value-end
            // count below uses the list as extractSilentFlag leaves it.
            boolean silent = ServerVariableManager.extractSilentFlag(tokens);
            // Called with the same list and argument 1 as the list handlers, so player selection
            // stays the same across all commands that take a value.
            String playerName = ServerVariableManager.resolvePlayerName(source, tokens, variable, 1);
            // Example for a player-scoped variable: tokens ["5", "Steve"] give valueEnd 1, so the
            // value is "5" and "Steve" is left for the player. With ["5"] alone, valueEnd is 1 and
            // the only token is the value. For a global variable, ["hello", "world"] gives
            // valueEnd 2.
            int valueEnd = variable.getVariableType().isPlayerScoped() && tokens.size() > 1 ? tokens.size() - 1 : tokens.size();
            if (valueEnd <= 0) {
                throw new VariableOperationException("Missing value.");
            }
            // Joins only the tokens before valueEnd; any player token at the end stays out of the
            // value.
            String value = ServerVariableManager.joinValueTokens(tokens, valueEnd);
            // The manager does the actual change; a checked VariableOperationException from it
            // lands in the catch below, so nothing is reported as success when the change fails.
            String result = mutation.apply(variableName, value, playerName);
            // Silent mode suppresses only the success message. Errors are still reported as
            // failures.
            if (!silent) {
                source.m_288197_(() -> Component.m_237113_("§a" + label + " §f" + variableName + "§7 = §f" + result), false);
            }
            return 1;
        } catch (VariableOperationException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage()));
            return 0;
        }
    }

    /**
     * Changes nothing; every handler calls it first so that an unknown name always gives the same
     * "Variable not found" error.
     */
    private static ServerVariable requireVariable(String variableName) throws VariableOperationException {
        return ServerVariableManager.getDefinition(variableName)
                .orElseThrow(() -> new VariableOperationException("Variable not found: " + variableName));
    }

    /**
     * Picks the player for read-only commands. Variables that are not player-scoped get null
     * whatever was typed, an explicit non-blank argument is used as given, and otherwise the name
     * comes from the source's m_230896_() result.
     */
    private static String resolveOptionalPlayerArgument(
            CommandSourceStack source,
            ServerVariable variable,
            String playerArg
    ) throws VariableOperationException {
        // Checked first, so a player argument given for a global variable is ignored rather than
        // rejected.
        if (!variable.getVariableType().isPlayerScoped()) {
            return null;
        }
        // The null check covers the branches that pass null when the optional node is missing;
        // isBlank also treats a whitespace-only argument as absent.
        if (playerArg != null && !playerArg.isBlank()) {
            return playerArg;
        }
        // Without a player source, as at the console, there is no name to fall back on, so the
        // call fails.
        if (source.m_230896_() != null) {
            return source.m_230896_().m_7755_().getString();
        }
        throw new VariableOperationException("Console must specify a player for PLAYER variables.");
    }

    /**
     * Same three-step fallback as resolveOptionalPlayerArgument, but reads the first token of the
     * already-split input instead of a separate argument.
     */
    private static String resolveResetTarget(CommandSourceStack source, ServerVariable variable, List<String> tokens)
            throws VariableOperationException {
        if (!variable.getVariableType().isPlayerScoped()) {
            return null;
        }
        // Any tokens after the first are ignored, so in "Steve extra" only "Steve" is used.
        if (!tokens.isEmpty()) {
            return tokens.get(0);
        }
        if (source.m_230896_() != null) {
            return source.m_230896_().m_7755_().getString();
        }
        throw new VariableOperationException("Console must specify a player for PLAYER variables.");
    }

    /**
     * Lets set, add and reduce share runScalarMutation while each supplies its own manager call.
     */
    @FunctionalInterface
    private interface ScalarMutation {
        /**
         * Declares the checked VariableOperationException so the lambdas can call the manager
         * directly, with errors handled by runScalarMutation's catch; the returned string is what
         * the feedback line shows after the equals sign.
         */
        String apply(String variableName, String value, String playerName) throws VariableOperationException;
    }
}
