// Stand-in for brigadier's StringReader: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Reads letters, digits and _ - . + up to the first other character; may be empty. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) skip();
        return string.substring(start, cursor);
    }

    /** A string in double or single quotes, where a backslash escapes the quote or itself; else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
        char quote = read();
        StringBuilder text = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == quote) return text.toString();
            if (c == '\\') {
                if (!canRead() || (peek() != quote && peek() != '\\'))
                    throw new CommandSyntaxException("Invalid escape sequence in quoted string");
                c = read();
            }
            text.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    /**
     * Brigadier's readInt also reads '.', so "1.5" fails there as an invalid integer but reads 1
     * here, leaving ".5"; on a bad number Brigadier also resets the cursor to the start, which
     * this stub does not.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) skip();
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + number + "'");
        }
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
