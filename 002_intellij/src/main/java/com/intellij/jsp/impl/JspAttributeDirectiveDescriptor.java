package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * The attribute directive of a tag file ({@code <%@ attribute %>}, {@code jsp:directive.attribute}).
 */
public class JspAttributeDirectiveDescriptor extends FileSubtypeSpecificElementDescriptor {
  public JspAttributeDirectiveDescriptor(boolean tagFileOnly, boolean pageOnly, boolean xmlSyntax, XmlTag declaration) {
    super(tagFileOnly, pageOnly, xmlSyntax, declaration);
  }
}
