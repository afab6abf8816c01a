// Stand-in for the IDE host: the patterns under which each meta applies to an element.
package com.intellij.semantic;

import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SemRegistrar {
  private final Map<Object, List<ElementPattern<?>>> myPatterns = new LinkedHashMap<>();

  public void register(Object meta, ElementPattern<?> pattern) {
    myPatterns.computeIfAbsent(meta, m -> new ArrayList<>()).add(pattern);
  }

  public boolean accepts(Object meta, Object element) {
    return myPatterns.getOrDefault(meta, List.of()).stream().anyMatch(pattern -> pattern.accepts(element));
  }
}
