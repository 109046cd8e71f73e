// Stand-in for DataFixerUpper's Either: only the members this mod calls.
package com.mojang.datafixers.util;

/** A left value or a right value. */
public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null);
    }
}
