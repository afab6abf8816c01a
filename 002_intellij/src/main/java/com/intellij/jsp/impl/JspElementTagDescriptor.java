package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;

/**
 * {@code jsp:element}: an element whose name is given when the page runs.
 */
public class JspElementTagDescriptor extends XmlElementDescriptorImpl implements JspElementDescriptor {
  public JspElementTagDescriptor(XmlTag declaration) {
    super(declaration);
  }
}
