// Stand-in for brigadier's LiteralCommandNode: a small working replacement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** The dispatcher calls this only when the next word is this literal. */
    @Override
    public Object parse(StringReader reader) {
        reader.setCursor(reader.getCursor() + literal.length());
        return null;
    }
}
