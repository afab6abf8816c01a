package com.intellij.jsp.impl;

import com.intellij.lang.StdLanguages;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;

/**
 * A JSP action or directive that only tag files accept (tag, attribute and variable directives, invoke, doBody), only
 * pages accept (the page directive), or that is written as in JSP documents (XML syntax, such as
 * {@code jsp:directive.page}).
 */
public class FileSubtypeSpecificElementDescriptor extends XmlElementDescriptorImpl implements FileSubtypeSpecificDescriptor, JspElementDescriptor {
  private final boolean myTagFileOnly;
  private final boolean myPageOnly;
  private final boolean myXmlSyntax;

  public FileSubtypeSpecificElementDescriptor(boolean tagFileOnly, boolean pageOnly, boolean xmlSyntax, XmlTag declaration) {
    super(declaration);
    myTagFileOnly = tagFileOnly;
    myPageOnly = pageOnly;
    myXmlSyntax = xmlSyntax;
  }

  public static boolean isInTagFile(XmlDocument document) {
    JspFile file = BaseJspUtil.getJspFile(document);
    return file != null && file.isTagPage();
  }

  @Override
  public boolean isAcceptableInContext(PsiFile file) {
    boolean tagFile = file instanceof JspFile jsp && jsp.isTagPage();
    if (myTagFileOnly && !tagFile || myPageOnly && tagFile) return false;
    return !myXmlSyntax || file.getLanguage() == StdLanguages.JSPX;
  }
}
