// Stand-in for the IDE host: a DOM element holding one value (its text, converted to T).
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
  @Override
  T getValue();

  @Override
  default String getStringValue() {
    T value = getValue();
    return value == null ? null : value.toString();
  }

  default void setValue(T value) {
    throw new UnsupportedOperationException("read-only value");
  }

  default void setStringValue(String value) {
    throw new UnsupportedOperationException("read-only value");
  }
}
