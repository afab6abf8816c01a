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

  /** The object's implementations (the object when it is not merged) that are of the class. */
  public static <T> List<T> getImplementations(Object object, Class<T> aClass) {
    return getImplementations(object).stream().filter(aClass::isInstance).map(aClass::cast).toList();
  }

  @SuppressWarnings("unchecked")
  public static <T> List<T> getImplementations(T object) {
    return object instanceof MergedObject<?> merged ? (List<T>)merged.getImplementations() : List.of(object);
  }

  /** The implementations behind the object, merged ones opened in turn; the object itself when it is not merged. */
  @SuppressWarnings("unchecked")
  public static <T> List<T> getFilteredImplementations(T object) {
    return object instanceof MergedObject<?> merged ? merged.getImplementations().stream().flatMap(i -> getFilteredImplementations((T)i).stream()).toList() : List.of(object);
  }

  /** A processor of an object's implementations (of the object itself when it is not merged), until one says false. */
  public static <T> com.intellij.util.Processor<T> createFilteringProcessor(com.intellij.util.Processor<T> processor) {
    return object -> {
      for (T implementation : getImplementations(object)) {
        if (!processor.process(implementation)) return false;
      }
      return true;
    };
  }
}
