// Stand-in for brigadier's CommandDispatcher: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal to the root, merged into an existing literal of the same name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String input, S source) {
        return walk(new ParseResults<>(input, source, root));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.end < parse.input.length())
            throw new CommandSyntaxException(parse.parent == null ? "Unknown or incomplete command"
                    : parse.error != null ? parse.error : "Incorrect argument for command");
        if (parse.node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return parse.node.getCommand().run(parse.context());
    }

    /**
     * Suggests for the word the input ends in: when the parse read up to the end, in place of its
     * last word from the children of the step before; else after the last step, from its children.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        ParseResults<S> at = parse;
        int start = parse.parent == null ? 0 : parse.end + 1;
        if (parse.parent != null && parse.end == parse.input.length()) {
            at = parse.parent;
            start = parse.start;
        }
        String typed = parse.input.substring(start).toLowerCase();
        List<Suggestion> list = new ArrayList<>();
        for (CommandNode<S> child : at.node.getChildren()) {
            if (!child.canUse(parse.source)) continue;
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase().startsWith(typed)) list.add(new Suggestion(child.getName()));
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                list.addAll(argument.getCustomSuggestions()
                        .getSuggestions(at.context(), new SuggestionsBuilder()).join().getList());
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(list));
    }

    /**
     * Reads the next word as a child of the step's node: a literal of that name if there is one,
     * else each argument child in turn. Returns the first step that reads the whole input and has
     * a command, else the step that got furthest.
     */
    private ParseResults<S> walk(ParseResults<S> at) {
        String input = at.input;
        // Children follow their parent after one space, and there must be something after it.
        int start = at.parent == null ? 0 : at.end + 1;
        if (start >= input.length()) return at;
        int space = input.indexOf(' ', start);
        CommandNode<S> literal = at.node.getChild(input.substring(start, space < 0 ? input.length() : space));
        List<CommandNode<S>> candidates = literal instanceof LiteralCommandNode ? List.of(literal)
                : at.node.getChildren().stream().filter(child -> child instanceof ArgumentCommandNode).toList();
        ParseResults<S> best = at;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(at.source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                ParseResults<S> reached = walk(new ParseResults<>(input, at.source, at, child, start, reader.getCursor(), value));
                if (reached.end == input.length() && reached.node.getCommand() != null) return reached;
                if (reached.end > best.end) best = reached;
            } catch (CommandSyntaxException e) {
                if (at.error == null) at.error = e.getMessage();
            }
        }
        return best;
    }
}
