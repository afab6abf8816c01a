// Stand-in for the IDE host: a value of a model element (read from XML or from an annotation).
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  /** The value's text; here the value's own text. */
  default String getStringValue() {
    T value = getValue();
    return value == null ? null : value.toString();
  }
}
