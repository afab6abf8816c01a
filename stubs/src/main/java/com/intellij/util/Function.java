// Stand-in for the IDE host: a function from one value to another.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);

  final class Self<P, R> implements Function<P, R> {
    @Override
    @SuppressWarnings("unchecked")
    public R fun(P p) {
      return (R)p;
    }
  }
}
