package com.intellij.psi.jsp;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlTag;

/**
 * Helpers of JSP pages and their directives.
 */
public class JspUtil {
  public static boolean isInJspFile(com.intellij.psi.PsiElement element) {
    return element != null && element.getContainingFile() instanceof BaseJspFile;
  }

  /** The path an include directive names ({@code file}); null when it names none. */
  public static String getIncludedFilePath(XmlTag includeDirective) {
    return includeDirective.getAttributeValue("file");
  }

  /** The file an include directive includes: a path from "/" in the page's web facet, else one beside the page. */
  public static PsiFile resolveFileInclude(XmlTag includeDirective) {
    String path = getIncludedFilePath(includeDirective);
    PsiFile page = includeDirective.getContainingFile();
    return path == null || page == null ? null : resolveIncludedPath(page, path);
  }

  static PsiFile resolveIncludedPath(PsiFile page, String path) {
    VirtualFile pageFile = page.getVirtualFile();
    VirtualFile file;
    if (path.startsWith("/")) {
      WebFacet facet = WebUtil.getWebFacet(page);
      file = facet == null ? null : WebUtil.findFileByWebPath(path, facet);
    }
    else {
      file = pageFile == null || pageFile.getParent() == null ? null : pageFile.getParent().findFileByRelativePath(path);
    }
    return file == null ? null : PsiManager.getInstance(page.getProject()).findFile(file);
  }
}
