package com.intellij.psi.jsp;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.util.XmlUtil;

/**
 * Helpers of JSP pages and their directives.
 */
public class JspUtil {
  public static boolean isInJspFile(com.intellij.psi.PsiElement element) {
    return element != null && element.getContainingFile() instanceof BaseJspFile;
  }

  /** The kind of a directive ({@code <%@ name %>} or {@code jsp:directive.name}); null for a tag that is no directive. */
  public static JspDirectiveKind getDirectiveKindByTag(XmlTag tag) {
    String name = XmlUtil.JSP_URI.equals(tag.getNamespace()) && tag.getLocalName().startsWith("directive.") ? tag.getLocalName().substring("directive.".length())
                  : tag.getNamespace().isEmpty() && tag.getNamespacePrefix().isEmpty() ? tag.getName() : "";
    for (JspDirectiveKind kind : JspDirectiveKind.values()) {
      if (kind.name().equalsIgnoreCase(name)) return kind;
    }
    return null;
  }

  /**
   * Why the attribute directive that a variable directive's name-from-attribute names can't give the variable its
   * name: the key of the message (no such attribute; it is not required, is a run-time expression, or is no String),
   * or null when it can.
   */
  public static String checkValidNameFromAttribute(XmlTag attribute) {
    if (attribute == null) return "name.from.attribute.not.found";
    if (!"true".equals(attribute.getAttributeValue("required"))) return "name.from.attribute.not.required";
    if (!"false".equals(attribute.getAttributeValue("rtexprvalue"))) return "name.from.attribute.rtexprvalue";
    String type = attribute.getAttributeValue("type");
    return type == null || type.equals("String") || type.equals("java.lang.String") ? null : "name.from.attribute.not.string";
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
