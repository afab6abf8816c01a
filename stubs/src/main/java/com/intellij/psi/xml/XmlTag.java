// Stand-in for the IDE host: a tag of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
  String getName();

  /** The tag's namespace URI, "" when it has none. */
  String getNamespace();

  /** The value of the attribute of that name; null when the tag has none. */
  String getAttributeValue(String name);
}
