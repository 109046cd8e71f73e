/*
 * Models one node of a command's argument tree, parsed recursively from nested "arguments" arrays.
 * CommandRegistrar turns each node into a Brigadier literal or string argument node. When that
 * node is executed, it runs the node's conditions and default actions, and it builds the node's
 * children beneath it.
 */
package dalvefen.dev.conditionsmod.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import dalvefen.dev.conditionsmod.condition.Condition;
import dalvefen.dev.conditionsmod.condition.ConditionParser;

/**
 * Represents one node in a command-argument tree.
 *
 * argType:
 *   "literal"  — fixed keyword, no value
 *   "string"   — single word or quoted string  (StringArgumentType.string())
 *   "greedy"   — rest-of-line greedy string  (StringArgumentType.greedyString())
 *   anything else — single token, no spaces  (StringArgumentType.word())
 *
 * Variables stored in vCtx.extra as {@code "arg_<name>"} so they can be
 * referenced as {@code %arg_username%}, {@code %arg_subcommand1%}, etc.
 */
public class CommandArgument {

    private final String name;
    private final String argType;           // "literal" | "word" | "string" | "greedy"
    private final List<Condition> conditions;
    private final List<String> defaultActions;
    private final List<CommandArgument> children;

    public CommandArgument(String name, String argType,
                           List<Condition> conditions,
                           List<String> defaultActions,
                           List<CommandArgument> children) {
        this.name           = name;
        // Lowercasing here lets isLiteral and the type switch in CommandRegistrar match values
        // such as "Literal" or "GREEDY"; a null type becomes a literal.
        this.argType        = argType != null ? argType.toLowerCase() : "literal";
        // The lists are stored as given, so the getters return these same instances.
        this.conditions     = conditions;
        this.defaultActions = defaultActions;
        this.children       = children;
    }

    public static CommandArgument fromJson(JsonObject json) {
        // Missing keys default to the name "arg" and the literal type.
        String name    = json.has("name")     ? json.get("name").getAsString()    : "arg";
        String argType = json.has("arg_type") ? json.get("arg_type").getAsString() : "literal";

        List<Condition> conditions = new ArrayList<>();
        if (json.has("conditions") && json.get("conditions").isJsonArray())
            conditions = ConditionParser.parse(json.getAsJsonArray("conditions"));

        List<String> actions = new ArrayList<>();
        // Only the "default" list under "actions" is read, and any other action keys are ignored.
        // Each element goes through getAsString, which throws for a nested object or array.
        if (json.has("actions") && json.get("actions").isJsonObject()) {
            JsonObject actObj = json.getAsJsonObject("actions");
            if (actObj.has("default") && actObj.get("default").isJsonArray())
                for (JsonElement el : actObj.getAsJsonArray("default"))
                    actions.add(el.getAsString());
        }

        List<CommandArgument> children = new ArrayList<>();
        if (json.has("arguments") && json.get("arguments").isJsonArray())
            for (JsonElement el : json.getAsJsonArray("arguments"))
                if (el.isJsonObject()) children.add(fromJson(el.getAsJsonObject()));

        return new CommandArgument(name, argType, conditions, actions, children);
    }

    public String getName()                   { return name; }
    public String getArgType()                { return argType; }
    /**
     * Because the constructor lowercased argType, this matches whatever casing the JSON used;
     * every other type is built as a string argument.
     */
    public boolean isLiteral()                { return "literal".equals(argType); }
    public List<Condition> getConditions()    { return conditions; }
    public List<String> getDefaultActions()   { return defaultActions; }
    public List<CommandArgument> getChildren(){ return children; }
}
