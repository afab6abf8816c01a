// Stand-in for the IDE host: the implementations behind a merged object.
package com.intellij.util.xml;

import java.util.List;

public class ModelMergerUtil {
  /** The object, or the first of its implementations, that is of the class. */
  public static <T> T getImplementation(Object object, Class<T> aClass) {
    for (Object implementation : object instanceof MergedObject<?> merged ? merged.getImplementations() : List.of(object)) {
      T result = implementation instanceof MergedObject ? getImplementation(implementation, aClass) : aClass.isInstance(implementation) ? aClass.cast(implementation) : null;
      if (result != null) return result;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static <T> List<T> getImplementations(T object) {
    return object instanceof MergedObject<?> merged ? (List<T>)merged.getImplementations() : List.of(object);
  }
}
