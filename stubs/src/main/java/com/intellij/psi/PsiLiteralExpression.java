// Stand-in for the IDE host: a literal expression in Java source.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral {
  /** The references from its text (none unless a provider's). */
  default PsiReference[] getReferences() {
    return new PsiReference[0];
  }
}
