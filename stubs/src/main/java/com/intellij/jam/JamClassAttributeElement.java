// Stand-in for the IDE host: a class-literal value of an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiClass;

public class JamClassAttributeElement {
  private final PsiClass myValue;

  public JamClassAttributeElement(PsiClass value) {
    myValue = value;
  }

  /** The class named, or null when it does not resolve. */
  public PsiClass getValue() {
    return myValue;
  }
}
