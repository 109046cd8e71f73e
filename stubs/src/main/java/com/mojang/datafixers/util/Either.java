// Stand-in for DataFixerUpper's Either: only the members this mod calls.
package com.mojang.datafixers.util;

/** A left value or a right value; the mod only makes left ones. */
public final class Either<L, R> {
    private final L left;

    private Either(L left) {
        this.left = left;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value);
    }
}
