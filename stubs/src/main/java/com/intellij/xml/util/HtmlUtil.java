// Stand-in for the IDE host: HTML facts of a file.
package com.intellij.xml.util;

import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class HtmlUtil {
  /** Whether the element's file is an HTML or XHTML file. */
  public static boolean isHtmlFile(PsiElement element) {
    Language language = element.getContainingFile() == null ? null : element.getContainingFile().getLanguage();
    return language == StdLanguages.HTML || language == StdLanguages.XHTML;
  }

  /** Whether the element's file holds HTML tags: an HTML, XHTML, JSP or JSPX file. */
  public static boolean isHtmlTagContainingFile(PsiElement element) {
    PsiFile file = element.getContainingFile();
    Language language = file == null ? null : file.getLanguage();
    return language == StdLanguages.HTML || language == StdLanguages.XHTML || language == StdLanguages.JSP || language == StdLanguages.JSPX;
  }
}
