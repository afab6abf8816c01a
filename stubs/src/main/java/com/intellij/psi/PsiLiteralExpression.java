// Stand-in for the IDE host: a literal expression in Java source.
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiLiteral {
}
