// Stand-in for the IDE host: makes a name unique among the names of existing items ("name", "name (2)", ...).
package com.intellij.util.text;

import com.intellij.util.Function;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UniqueNameGenerator {
  private final Set<String> myExistingNames = new HashSet<>();

  public <T> UniqueNameGenerator(Collection<? extends T> elements, Function<? super T, String> name) {
    for (T element : elements) {
      String existing = name.fun(element);
      if (existing != null) myExistingNames.add(existing);
    }
  }

  /** @param isUnique whether a name is free */
  public static String generateUniqueName(String defaultName, com.intellij.openapi.util.Condition<String> isUnique) {
    String result = defaultName;
    for (int i = 2; !isUnique.value(result); i++) {
      result = defaultName + " (" + i + ")";
    }
    return result;
  }

  public String generateUniqueName(String defaultName) {
    String result = defaultName;
    for (int i = 2; myExistingNames.contains(result); i++) {
      result = defaultName + " (" + i + ")";
    }
    myExistingNames.add(result);
    return result;
  }
}
