// Stand-in for the IDE host: a function that never answers null.
package com.intellij.util;

public interface NotNullFunction<Param, Result> extends Function<Param, Result> {
}
