// Stand-in for the IDE host: an import of a class's static members.
package com.intellij.psi;

public interface PsiImportStaticStatement extends PsiImportStatementBase {
}
