// Stand-in for the IDE host: names an extension point and reads its extensions from the registry.
package com.intellij.openapi.extensions;

import java.lang.reflect.Array;
import java.util.List;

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

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (extension.getClass() == instanceOf) return instanceOf.cast(extension);
    }
    return null;
  }
}
