package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

/**
 * A tag a TLD declares ({@code <tag>}, or {@code <tag-file>}), named by its {@code <name>}.
 */
public class TldTagDescriptor implements XmlElementDescriptor {
  private final XmlTag myTag;

  public TldTagDescriptor(XmlTag tag) {
    myTag = tag;
  }

  @Override
  public String getDefaultName() {
    return myTag.getSubTagText("name");
  }
}
