/*
 * An operation on three values.
 */
package de.ixlevia.fancymenu.util;

@FunctionalInterface
public interface TriConsumer<A, B, C> {

    void accept(A first, B second, C third);

}
