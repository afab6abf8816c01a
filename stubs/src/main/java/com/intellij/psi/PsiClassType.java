// Stand-in for the IDE host: a class type with its type arguments.
package com.intellij.psi;

import java.util.Arrays;
import java.util.stream.Collectors;

public class PsiClassType extends PsiType {
  private final String myClassName;
  private final PsiClass myClass;
  private final PsiType[] myParameters;

  public PsiClassType(String className, PsiClass aClass, PsiType[] parameters) {
    myClassName = className;
    myClass = aClass;
    myParameters = parameters;
  }

  public PsiClass resolve() {
    return myClass;
  }

  public PsiType[] getParameters() {
    return myParameters;
  }

  @Override
  public String getCanonicalText() {
    return myParameters.length == 0 ? myClassName
           : myClassName + Arrays.stream(myParameters).map(PsiType::getCanonicalText).collect(Collectors.joining(",", "<", ">"));
  }

  /**
   * Ignores type arguments: only equality or inheritance of the resolved classes counts, unlike
   * the real type.
   */
  @Override
  public boolean isAssignableFrom(PsiType type) {
    return equals(type) || type instanceof PsiClassType && ((PsiClassType)type).myClass != null && myClass != null &&
                           ((PsiClassType)type).myClass.isInheritor(myClass, true);
  }
}
