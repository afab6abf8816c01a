// Stand-in for the IDE host: common processors.
package com.intellij.util;

public class CommonProcessors {
  /** Keeps every value. */
  public static class CollectProcessor<T> implements Processor<T> {
    private final java.util.List<T> myResults = new java.util.ArrayList<>();

    @Override
    public boolean process(T t) {
      myResults.add(t);
      return true;
    }

    public java.util.List<T> getResults() {
      return myResults;
    }
  }

  /** Stops at the first value it accepts. */
  public static class FindFirstProcessor<T> implements Processor<T> {
    private T myValue;

    protected boolean accept(T t) {
      return true;
    }

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }

    public boolean isFound() {
      return myValue != null;
    }

    public T getFoundValue() {
      return myValue;
    }
  }
}
