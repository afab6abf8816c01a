package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiImportStatement;

/**
 * An import of a class, or of a package ({@code p.*}), that a page directive lists.
 */
public class JspxImportStatementImpl extends JspxImportListAttribute.Statement implements PsiImportStatement {
  JspxImportStatementImpl(JspxImportListAttribute owner, int index) {
    super(owner, index);
  }

  /** The name as written (with ".*" for a package). */
  @Override
  public String getQualifiedName() {
    return getName();
  }

  /** Whether a file the page includes lists it (not the page itself). */
  public boolean isForeignFileImport() {
    return !getContainingFile().getVirtualFile().equals(getParent().getContainingFile().getVirtualFile());
  }
}
