// Stand-in for DataFixerUpper's Unit: the one value of a result that carries none.
package com.mojang.datafixers.util;

public enum Unit {
    INSTANCE
}
