// Stand-in for the IDE host: a field made in memory (not from source text), from its name and type.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

public class LightFieldBuilder implements PsiField {
  private final String myName;
  private final PsiType myType;

  public LightFieldBuilder(String name, PsiType type) {
    myName = name;
    myType = type;
  }

  public String getName() {
    return myName;
  }

  public PsiClass getContainingClass() {
    return null;
  }

  public PsiType getType() {
    return myType;
  }
}
