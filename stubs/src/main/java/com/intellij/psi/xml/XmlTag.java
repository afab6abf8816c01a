// Stand-in for the IDE host: a tag of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends XmlTagChild {
  String getName();

  /** The tag's namespace URI, "" when it has none. */
  String getNamespace();

  /** The value of the attribute of that name; null when the tag has none. */
  String getAttributeValue(String name);

  default String getAttributeValue(String name, String namespace) {
    return getAttributeValue(name);
  }

  /** The name without its namespace prefix. */
  default String getLocalName() {
    return getName().substring(getName().indexOf(':') + 1);
  }

  /** The prefix of the name, "" when it has none. */
  default String getNamespacePrefix() {
    return getName().indexOf(':') < 0 ? "" : getName().substring(0, getName().indexOf(':'));
  }

  XmlAttribute[] getAttributes();

  /** The attribute of that name; null when the tag has none. */
  default XmlAttribute getAttribute(String name, String namespace) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(name)) return attribute;
    }
    return null;
  }

  default XmlAttribute getAttribute(String name) {
    return getAttribute(name, null);
  }

  default XmlAttribute setAttribute(String name, String value) {
    throw new com.intellij.util.IncorrectOperationException("can't change " + getName());
  }

  default PsiElement add(PsiElement element) {
    throw new com.intellij.util.IncorrectOperationException("can't add to " + getName());
  }

  /** The direct child tags of that local name (a tag made with no children has none). */
  default XmlTag[] findSubTags(String name) {
    return new XmlTag[0];
  }

  /** All direct child tags. */
  default XmlTag[] getSubTags() {
    return new XmlTag[0];
  }

  default XmlTag getParentTag() {
    return getParent() instanceof XmlTag tag ? tag : null;
  }

  /** The namespaces declared at this tag and its parents (by xmlns attributes). */
  default String[] knownNamespaces() {
    java.util.Set<String> namespaces = new java.util.LinkedHashSet<>();
    for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
      for (XmlAttribute attribute : tag.getAttributes()) if (attribute.isNamespaceDeclaration()) namespaces.add(attribute.getValue());
    }
    return namespaces.toArray(new String[0]);
  }

  /** The first direct child tag of that local name; null when there is none. */
  default XmlTag findFirstSubTag(String name) {
    XmlTag[] tags = findSubTags(name);
    return tags.length == 0 ? null : tags[0];
  }

  /** What the tag declares (a schema or tag library root); null when it declares nothing. */
  default com.intellij.psi.meta.PsiMetaData getMetaData() {
    return null;
  }

  /** The text of the first direct child tag of that local name; null when there is none. */
  default String getSubTagText(String name) {
    XmlTag[] tags = findSubTags(name);
    return tags.length == 0 ? null : tags[0].getValue().getTrimmedText();
  }

  default XmlTagValue getValue() {
    return () -> "";
  }

  /** The namespace the prefix stands for at this tag (its and its parents' xmlns attributes); "" when none. */
  default String getNamespaceByPrefix(String prefix) {
    for (PsiElement element = this; element instanceof XmlTag tag; element = element.getParent()) {
      String namespace = tag.getAttributeValue(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix);
      if (namespace != null) return namespace;
    }
    return "";
  }

  /** The descriptor of the namespace's schema or tag library; null when none is known. */
  default com.intellij.xml.XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
    return null;
  }

  /** What the schema or tag library of the tag's namespace declares for it; null when none does. */
  default com.intellij.xml.XmlElementDescriptor getDescriptor() {
    return null;
  }

  /** Whether the tag has no body ({@code <a/>}). */
  default boolean isEmpty() {
    return getValue().getChildren().length == 0;
  }

  /** Makes a tag whose body is empty a tag without body. */
  default void collapseIfEmpty() {
  }
}
