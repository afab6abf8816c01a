package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;

/**
 * A tag a TLD declares ({@code <tag>}, or {@code <tag-file>}), named by its {@code <name>}; a tag's body content is
 * JSP unless it declares another.
 */
public class TldTagDescriptor extends CustomTagDescriptorBase {
  private final XmlTag myTag;

  public TldTagDescriptor(XmlTag tag) {
    myTag = tag;
  }

  @Override
  public String getDefaultName() {
    return myTag.getSubTagText("name");
  }

  @Override
  public XmlTag getDeclaration() {
    return myTag;
  }

  /** The {@code <attribute>} of that {@code <name>}; null when the tag declares none. */
  @Override
  public TldAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
    for (XmlTag attribute : myTag.findSubTags("attribute")) {
      if (attributeName.equals(attribute.getSubTagText("name"))) return new TldAttributeDescriptor(attribute);
    }
    return null;
  }

  @Override
  protected String getBodyContent() {
    String bodyContent = myTag.getSubTagText("body-content");
    return bodyContent != null ? bodyContent : "JSP";
  }
}
