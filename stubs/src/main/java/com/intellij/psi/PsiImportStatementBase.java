// Stand-in for the IDE host: an import of a Java file (of a class, a package, or a static member).
package com.intellij.psi;

import com.intellij.util.ArrayFactory;

public interface PsiImportStatementBase extends PsiElement {
  ArrayFactory<PsiImportStatementBase> ARRAY_FACTORY = PsiImportStatementBase[]::new;

  /** The imported name as a Java reference; null where none is made. */
  PsiJavaCodeReferenceElement getImportReference();

  boolean isOnDemand();
}
