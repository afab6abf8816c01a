// Stand-in for the IDE host: an import of a class or (on demand) of a package.
package com.intellij.psi;

public interface PsiImportStatement extends PsiImportStatementBase {
  PsiImportStatement[] EMPTY_ARRAY = new PsiImportStatement[0];

  String getQualifiedName();
}
