/*
 * Stand-in for Brigadier's string reader: reads numbers from a cursor, each stopping at the first
 * character that cannot belong to it.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return this.cursor < this.string.length();
    }

    public int readInt() throws CommandSyntaxException {
        String number = this.readNumber(false);
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException ex) {
            throw new CommandSyntaxException("Invalid integer '" + number + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String number = this.readNumber(true);
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException ex) {
            throw new CommandSyntaxException("Invalid double '" + number + "'");
        }
    }

    private String readNumber(boolean decimal) {
        int start = this.cursor;
        while (this.canRead()) {
            char c = this.string.charAt(this.cursor);
            // Brigadier also lets '.' into an int, so readInt on "1.5" fails there; here reading
            // stops at the dot and returns 1.
            if (!(c >= '0' && c <= '9' || c == '-' || decimal && c == '.')) break;
            this.cursor++;
        }
        return this.string.substring(start, this.cursor);
    }

}
