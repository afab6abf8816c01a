// Stand-in for the IDE host: an attribute of a tag.
package com.intellij.psi.xml;


public interface XmlAttribute extends XmlElement {
  String getName();

  String getValue();

  XmlAttributeValue getValueElement();

  /** The namespace of the name's prefix at its tag; "" for a name without prefix. */
  default String getNamespace() {
    String prefix = com.intellij.xml.util.XmlUtil.findPrefixByQualifiedName(getName());
    return prefix.isEmpty() || !(getParent() instanceof XmlTag tag) ? "" : tag.getNamespaceByPrefix(prefix);
  }

  default void setValue(String value) {
    throw new com.intellij.util.IncorrectOperationException("can't change " + getName());
  }

  default boolean isNamespaceDeclaration() {
    return getName().equals("xmlns") || getName().startsWith("xmlns:");
  }

  /** What the tag's descriptor declares for this attribute; null when nothing is. */
  default com.intellij.xml.XmlAttributeDescriptor getDescriptor() {
    com.intellij.xml.XmlElementDescriptor descriptor = getParent() instanceof XmlTag tag ? tag.getDescriptor() : null;
    return descriptor == null ? null : descriptor.getAttributeDescriptor(getName(), (XmlTag)getParent());
  }
}
