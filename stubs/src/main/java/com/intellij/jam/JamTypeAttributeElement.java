// Stand-in for the IDE host: a type given by an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;

public record JamTypeAttributeElement(PsiType getValue) implements GenericValue<PsiType> {
  @Override
  public String getStringValue() {
    return getValue == null ? null : getValue.getCanonicalText();
  }
}
