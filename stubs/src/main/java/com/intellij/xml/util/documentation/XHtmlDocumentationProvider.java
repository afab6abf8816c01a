// Stand-in for the IDE host: the quick documentation of HTML and XHTML. The host's HTML reference is not here, so it
// documents nothing; the plug-in's providers extend it.
package com.intellij.xml.util.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;

import java.util.List;

public class XHtmlDocumentationProvider {
  public String generateDoc(PsiElement element, PsiElement originalElement) {
    return null;
  }

  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    return null;
  }

  public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    return null;
  }

  /** Whether the element is (in) an attribute. */
  protected boolean isAttributeContext(PsiElement context) {
    return context instanceof XmlAttribute || context != null && context.getParent() instanceof XmlAttribute;
  }
}
