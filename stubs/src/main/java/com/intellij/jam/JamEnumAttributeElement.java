// Stand-in for the IDE host: an enum constant given by an annotation attribute.
package com.intellij.jam;

import com.intellij.util.xml.GenericValue;

public record JamEnumAttributeElement<E extends Enum<E>>(E getValue) implements GenericValue<E> {
  @Override
  public String getStringValue() {
    return getValue == null ? null : getValue.name();
  }
}
