// Stand-in for the IDE host: a value computed on first use.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public final class NotNullLazyValue<T> {
  private final Supplier<T> mySupplier;
  private T myValue;

  private NotNullLazyValue(Supplier<T> supplier) {
    mySupplier = supplier;
  }

  public static <T> NotNullLazyValue<T> createValue(Supplier<T> supplier) {
    return new NotNullLazyValue<>(supplier);
  }

  public synchronized T getValue() {
    if (myValue == null) myValue = mySupplier.get();
    return myValue;
  }
}
