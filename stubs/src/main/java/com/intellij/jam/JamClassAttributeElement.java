// Stand-in for the IDE host: a class-literal value of an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public class JamClassAttributeElement implements GenericValue<PsiClass> {
  private final PsiClass myValue;

  public JamClassAttributeElement(PsiClass value) {
    myValue = value;
  }

  /** The class literal in the source; the stand-in keeps the class only. */
  public com.intellij.psi.PsiElement getPsiElement() {
    return null;
  }

  /** The class named, or null when it does not resolve. */
  @Override
  public PsiClass getValue() {
    return myValue;
  }

  @Override
  public String getStringValue() {
    return myValue == null ? null : myValue.getQualifiedName();
  }
}
