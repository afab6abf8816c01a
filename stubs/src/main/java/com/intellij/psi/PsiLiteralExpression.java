// Stand-in for the IDE host: a literal expression of Java code.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral {
  PsiReference[] getReferences();
}
