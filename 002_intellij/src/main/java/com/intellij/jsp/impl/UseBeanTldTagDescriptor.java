package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;

/**
 * {@code jsp:useBean}: declares a bean of a scope as a scripting variable.
 */
public class UseBeanTldTagDescriptor extends XmlElementDescriptorImpl implements JspElementDescriptor {
  public UseBeanTldTagDescriptor(XmlTag declaration) {
    super(declaration);
  }
}
