package com.intellij.jsp.impl;

import com.intellij.psi.PsiFile;

/**
 * A descriptor that only some kinds of JSP file accept (pages or tag files, standard or XML syntax).
 */
public interface FileSubtypeSpecificDescriptor {
  boolean isAcceptableInContext(PsiFile file);
}
