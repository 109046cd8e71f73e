// Stand-in for Minecraft's EntitySelectorParser: only the members this mod calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads @a, @p, @r or @s; anything else (other kinds, [arguments], names) is a syntax error. */
public class EntitySelectorParser {
    private final StringReader reader;
    private final boolean allowSelectors;

    public EntitySelectorParser(StringReader reader, boolean allowSelectors) {
        this.reader = reader;
        this.allowSelectors = allowSelectors;
    }

    /** parse */
    public EntitySelector m_121377_() throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!allowSelectors || !reader.canRead() || reader.read() != '@')
            throw new CommandSyntaxException("Expected a selector at position " + start);
        char kind = reader.canRead() ? reader.read() : ' ';
        if ("aprs".indexOf(kind) < 0 || reader.canRead() && !Character.isWhitespace(reader.peek()))
            throw new CommandSyntaxException("Unknown or unsupported selector: " + "@" + kind + reader.getRemaining());
        return new EntitySelector(kind);
    }
}
