// Stand-in for the IDE host: a string attribute's value (a literal in source, or a plain string), converted to T.
package com.intellij.jam;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import com.intellij.util.xml.GenericValue;

public class JamStringAttributeElement<T> implements GenericValue<T> {
  private final Object myValue;
  private final JamConverter<T> myConverter;

  public JamStringAttributeElement(Object value, JamConverter<T> converter) {
    myValue = value;
    myConverter = converter;
  }

  public PsiLiteral getPsiLiteral() {
    return myValue instanceof PsiLiteral literal ? literal : null;
  }

  public PsiElement getPsiElement() {
    return getPsiLiteral();
  }

  @Override
  public String getStringValue() {
    Object value = myValue instanceof PsiLiteral literal ? literal.getValue() : myValue;
    return value instanceof String string ? string : null;
  }

  @Override
  public T getValue() {
    String value = getStringValue();
    return value == null ? null : myConverter.fromString(value, this);
  }
}
