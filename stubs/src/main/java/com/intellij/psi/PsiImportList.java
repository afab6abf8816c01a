// Stand-in for the IDE host: the imports of a Java file.
package com.intellij.psi;

public interface PsiImportList extends PsiElement {
  PsiImportStatement[] getImportStatements();
}
