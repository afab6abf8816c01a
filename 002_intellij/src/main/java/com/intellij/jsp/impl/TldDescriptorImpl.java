package com.intellij.jsp.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The descriptor of a TLD, read from its root {@code <taglib>} tag: the {@code <tag>} and {@code <tag-file>} elements,
 * the names of the {@code <function>} elements and the {@code <short-name>} as the default prefix.
 */
public class TldDescriptorImpl implements TldDescriptor {
  private XmlTag myRoot;

  public TldDescriptorImpl() {
  }

  public TldDescriptorImpl(XmlTag root) {
    init(root);
  }

  @Override
  public void init(PsiElement element) {
    myRoot = (XmlTag)element;
  }

  @Override
  public XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document) {
    List<XmlElementDescriptor> descriptors = new ArrayList<>();
    for (String kind : new String[]{"tag", "tag-file"}) {
      for (XmlTag tag : myRoot.findSubTags(kind)) descriptors.add(new TldTagDescriptor(tag));
    }
    return descriptors.toArray(new XmlElementDescriptor[0]);
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag tag) {
    String name = tag.getName().substring(tag.getName().indexOf(':') + 1);
    for (XmlElementDescriptor descriptor : getRootElementsDescriptors(null)) {
      if (name.equals(descriptor.getDefaultName())) return descriptor;
    }
    return null;
  }

  @Override
  public String[] getFunctionNames() {
    XmlTag[] functions = myRoot.findSubTags("function");
    String[] names = new String[functions.length];
    for (int i = 0; i < functions.length; i++) names[i] = functions[i].getSubTagText("name");
    return names;
  }

  /** The function of that name, kept on its tag (ELResolveUtil.EL_FUNCTION_DESCRIPTOR). */
  @Override
  public FunctionDescriptor getFunctionDescriptor(String name) {
    for (XmlTag function : myRoot.findSubTags("function")) {
      if (name.equals(function.getSubTagText("name"))) {
        FunctionDescriptor descriptor = function.getUserData(ELResolveUtil.EL_FUNCTION_DESCRIPTOR);
        if (descriptor == null) function.putUserData(ELResolveUtil.EL_FUNCTION_DESCRIPTOR, descriptor = new FunctionDescriptor(function));
        return descriptor;
      }
    }
    return null;
  }

  @Override
  public String getDefaultPrefix() {
    return myRoot.getSubTagText("short-name");
  }
}
