/*
 * Two values kept together.
 */
package de.ixlevia.fancymenu.util;

public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The only way to build a pair, since the constructor is private; either value is stored as
     * given, null included.
     */
    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public B getSecond() {
        return this.second;
    }

}
