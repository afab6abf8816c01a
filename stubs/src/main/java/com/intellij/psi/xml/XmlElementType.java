// Stand-in for the IDE host: the node types of XML trees.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlElementType {
  IElementType XML_TAG = new IElementType("XML_TAG", null);
}
