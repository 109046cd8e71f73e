// Stand-in for brigadier's ParseResults: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * One step of a parse: the node read, the input range of its token and its value, linked to the
 * step before it (null at the root). CommandDispatcher.parse returns the deepest step reached.
 */
public class ParseResults<S> {
    final String input;
    final S source;
    final ParseResults<S> parent;
    final CommandNode<S> node;
    final int start;
    final int end;
    final Object value;
    /** Why no child of this node could be read, when the parse stopped here. */
    String error;

    ParseResults(String input, S source, CommandNode<S> root) {
        this(input, source, null, root, 0, 0, null);
    }

    ParseResults(String input, S source, ParseResults<S> parent, CommandNode<S> node, int start, int end, Object value) {
        this.input = input;
        this.source = source;
        this.parent = parent;
        this.node = node;
        this.start = start;
        this.end = end;
        this.value = value;
    }

    /** The source, the input and the argument values of this step and the steps before it. */
    CommandContext<S> context() {
        Map<String, Object> arguments = new HashMap<>();
        for (ParseResults<S> step = this; step != null; step = step.parent)
            if (step.node instanceof ArgumentCommandNode) arguments.putIfAbsent(step.node.getName(), step.value);
        return new CommandContext<>(source, input, arguments);
    }
}
