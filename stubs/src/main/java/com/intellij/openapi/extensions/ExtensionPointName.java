// Stand-in for the IDE host: names an extension point and reads its extensions from the registry.
package com.intellij.openapi.extensions;

import com.intellij.openapi.diagnostic.Logger;

import java.lang.reflect.Array;
import java.util.List;
import java.util.function.Consumer;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    return (List<T>)Extensions.extensions(myName);
  }

  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    return list.toArray((T[])Array.newInstance(Extensions.pointType(myName), list.size()));
  }

  /** Calls every extension; one that throws is logged and the rest still run. */
  public void forEachExtensionSafe(Consumer<? super T> consumer) {
    for (T extension : getExtensionList()) {
      try {
        consumer.accept(extension);
      }
      catch (RuntimeException e) {
        Logger.getInstance(ExtensionPointName.class).error(e);
      }
    }
  }

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (extension.getClass() == instanceOf) return instanceOf.cast(extension);
    }
    return null;
  }
}
