package com.intellij.psi;

import com.intellij.psi.jsp.JspFile;

/**
 * JSP helpers over PSI elements.
 */
public class JspPsiUtil {
  /** The JSP page holding the element; null when the element lies in no JSP. */
  public static JspFile getJspFile(PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file instanceof JspFile ? (JspFile)file : null;
  }
}
