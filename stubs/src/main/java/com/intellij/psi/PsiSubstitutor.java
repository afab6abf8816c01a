// Stand-in for the IDE host: a mapping of type parameters to types; here only the empty one.
package com.intellij.psi;

public final class PsiSubstitutor {
  public static final PsiSubstitutor EMPTY = new PsiSubstitutor();
}
