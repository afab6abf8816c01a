// Stand-in for the IDE host: a primitive Java type; it is assignable from the primitives it widens.
package com.intellij.psi;

import java.util.List;

public class PsiPrimitiveType extends PsiType {
  private static final List<String> WIDENING = List.of("byte", "short", "int", "long", "float", "double");
  private final String myName;

  public PsiPrimitiveType(String name) {
    myName = name;
  }

  @Override
  public String getCanonicalText() {
    return myName;
  }

  @Override
  public boolean isAssignableFrom(PsiType type) {
    if (equals(type)) return true;
    if (!(type instanceof PsiPrimitiveType)) return false;
    String from = type.getCanonicalText().equals("char") ? "int" : type.getCanonicalText();
    int source = WIDENING.indexOf(from);
    return source >= 0 && source <= WIDENING.indexOf(myName);
  }
}
