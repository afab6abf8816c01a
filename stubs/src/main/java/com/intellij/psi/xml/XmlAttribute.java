// Stand-in for the IDE host: an attribute of a tag.
package com.intellij.psi.xml;


public interface XmlAttribute extends XmlElement {
  String getName();

  String getValue();

  XmlAttributeValue getValueElement();

  /** What the tag's descriptor declares for this attribute; null when nothing is. */
  default com.intellij.xml.XmlAttributeDescriptor getDescriptor() {
    com.intellij.xml.XmlElementDescriptor descriptor = getParent() instanceof XmlTag tag ? tag.getDescriptor() : null;
    return descriptor == null ? null : descriptor.getAttributeDescriptor(getName(), (XmlTag)getParent());
  }
}
