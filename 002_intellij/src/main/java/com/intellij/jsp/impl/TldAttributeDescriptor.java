package com.intellij.jsp.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;

/**
 * An attribute a TLD declares for a tag ({@code <attribute>}).
 */
public class TldAttributeDescriptor implements XmlAttributeDescriptor {
  private final XmlTag myTag;

  public TldAttributeDescriptor(XmlTag tag) {
    myTag = tag;
  }

  @Override
  public XmlTag getDeclaration() {
    return myTag;
  }
}
