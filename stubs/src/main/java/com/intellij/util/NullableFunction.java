// Stand-in for the IDE host: a function that may return null.
package com.intellij.util;

public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
