// Stand-in for the IDE host: a value held as text and converted to T.
package com.intellij.util.xml;

public interface GenericValue<T> {
  T getValue();

  String getStringValue();
}
