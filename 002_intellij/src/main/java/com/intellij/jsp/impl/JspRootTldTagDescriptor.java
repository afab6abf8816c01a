/*
 * Describes jsp:root by keeping the JSP namespace descriptor and asking it for the descriptor of
 * each child tag in that namespace.
 */
package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.impl.schema.XmlElementDescriptorImpl;
import com.intellij.xml.util.XmlUtil;

/**
 * {@code jsp:root}: any action or directive of the JSP namespace may stand in it.
 */
public class JspRootTldTagDescriptor extends XmlElementDescriptorImpl implements JspElementDescriptor {
  private final JspNsDescriptorImpl myNsDescriptor;

  public JspRootTldTagDescriptor(XmlTag declaration, JspNsDescriptorImpl nsDescriptor) {
    super(declaration);
    myNsDescriptor = nsDescriptor;
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
    // A child in any other namespace gets null, so within jsp:root only JSP-namespace tags are
    // described.
    return XmlUtil.JSP_URI.equals(childTag.getNamespace()) ? myNsDescriptor.getElementDescriptor(childTag) : null;
  }
}
