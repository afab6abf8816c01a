// Stand-in for the IDE host: finds a part of a tag's or attribute's tree by its token type (null when the element has
// no tree or no such part).
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class XmlChildRole {
  public static final IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", null);
  public static final IElementType XML_NAME = new IElementType("XML_NAME", null);
  public static final IElementType XML_TAG_END = new IElementType("XML_TAG_END", null);
  public static final ChildRoleFinder START_TAG_END_FINDER = new ChildRoleFinder(XML_TAG_END);
  public static final ChildRoleFinder EMPTY_TAG_END_FINDER = new ChildRoleFinder(XML_EMPTY_ELEMENT_END);
  public static final ChildRoleFinder ATTRIBUTE_NAME_FINDER = new ChildRoleFinder(XML_NAME);

  public record ChildRoleFinder(IElementType type) {
    public ASTNode findChild(ASTNode parent) {
      if (parent == null) return null;
      for (ASTNode child : parent.getChildren()) if (child.getElementType() == type) return child;
      return null;
    }
  }
}
