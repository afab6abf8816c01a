// Stand-in for the IDE host: a value of a model element (read from XML or from an annotation).
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  String getStringValue();
}
