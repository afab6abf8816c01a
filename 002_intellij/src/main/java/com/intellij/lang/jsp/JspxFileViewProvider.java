/*
 * Gives the view of a JSP or JSPX page; the constructor passes its arguments unchanged to
 * FileViewProvider.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;

/**
 * The view of a JSP or JSPX page.
 */
public class JspxFileViewProvider extends FileViewProvider {
  public JspxFileViewProvider(PsiManager manager, VirtualFile file, CharSequence text, Language language) {
    super(manager, file, text, language);
  }
}
