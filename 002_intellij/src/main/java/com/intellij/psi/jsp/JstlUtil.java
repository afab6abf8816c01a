package com.intellij.psi.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helpers of the JSTL tags of a page.
 */
public class JstlUtil {
  private static final Set<String> CORE_URIS = Set.of("http://java.sun.com/jsp/jstl/core", "http://java.sun.com/jstl/core");

  /** The {@code <c:import>} tags of the page (JSTL core, by its URI whatever the prefix). */
  public static List<XmlTag> getImportTags(PsiFile file) {
    List<XmlTag> tags = new ArrayList<>();
    collectImportTags(file, tags);
    return tags;
  }

  private static void collectImportTags(PsiElement element, List<XmlTag> tags) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof XmlTag tag && CORE_URIS.contains(tag.getNamespace()) && "import".equals(tag.getLocalName())) tags.add(tag);
      collectImportTags(child, tags);
    }
  }

  /** The page's path an import tag names ({@code url}); null for an absolute URL or an expression. */
  public static String getImportFilePath(XmlTag importTag) {
    String url = importTag.getAttributeValue("url");
    return url == null || url.contains("://") || url.contains("${") ? null : url;
  }

  public static PsiFile resolveImportTag(XmlTag importTag) {
    String path = getImportFilePath(importTag);
    PsiFile page = importTag.getContainingFile();
    return path == null || page == null ? null : JspUtil.resolveIncludedPath(page, path);
  }
}
