// Stand-in for the IDE host: the descriptor of an element an XML schema declares ({@code <xsd:element name=...>}), with
// the validator the host runs on its tags.
package com.intellij.xml.impl.schema;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

public class XmlElementDescriptorImpl implements XmlElementDescriptor {
  protected final XmlTag myDescriptorTag;
  private Validator<XmlTag> myValidator;

  public XmlElementDescriptorImpl(XmlTag descriptorTag) {
    myDescriptorTag = descriptorTag;
  }

  @Override
  public String getDefaultName() {
    return myDescriptorTag.getAttributeValue("name");
  }

  @Override
  public int getContentType() {
    return CONTENT_TYPE_MIXED;
  }

  @Override
  public PsiElement getDeclaration() {
    return myDescriptorTag;
  }

  /** The element of the child's name declared inside this element's declaration (at any depth); null when none is. */
  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
    XmlTag declaration = findElement(myDescriptorTag, childTag.getLocalName());
    return declaration == null ? null : new XmlElementDescriptorImpl(declaration);
  }

  private static XmlTag findElement(XmlTag tag, String name) {
    for (XmlTag child : tag.getSubTags()) {
      if (child.getLocalName().equals("element") && name.equals(child.getAttributeValue("name"))) return child;
      XmlTag found = findElement(child, name);
      if (found != null) return found;
    }
    return null;
  }

  public void setValidator(Validator<XmlTag> validator) {
    myValidator = validator;
  }
}
