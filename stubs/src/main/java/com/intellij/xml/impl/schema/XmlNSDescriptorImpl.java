// Stand-in for the IDE host: the descriptor of an XML schema's namespace, read from its root {@code <xsd:schema>} tag:
// its top-level element declarations, each made into a descriptor once; it validates no documents itself.
package com.intellij.xml.impl.schema;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.ArrayList;
import java.util.List;

public class XmlNSDescriptorImpl implements XmlNSDescriptor, Validator<XmlDocument> {
  private XmlTag myRoot;

  @Override
  public void init(PsiElement element) {
    myRoot = (XmlTag)element;
  }

  @Override
  public PsiElement getDeclaration() {
    return myRoot;
  }

  @Override
  public void validate(XmlDocument document, ValidationHost host) {
  }

  protected XmlElementDescriptor createElementDescriptor(XmlTag tag) {
    return new XmlElementDescriptorImpl(tag);
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag tag) {
    return getElementDescriptor(tag.getLocalName(), tag.getNamespace());
  }

  /** The top-level element of that name; null when the schema declares none. */
  public XmlElementDescriptor getElementDescriptor(String localName, String namespace) {
    for (XmlTag element : myRoot.findSubTags("element")) {
      if (localName.equals(element.getAttributeValue("name"))) return createElementDescriptor(element);
    }
    return null;
  }

  @Override
  public XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document) {
    List<XmlElementDescriptor> descriptors = new ArrayList<>();
    for (XmlTag element : myRoot.findSubTags("element")) descriptors.add(createElementDescriptor(element));
    return descriptors.toArray(new XmlElementDescriptor[0]);
  }
}
