/*
 * Reads a tag library descriptor from the children of its root tag on each call: tags and tag
 * files become descriptors, functions are found by name and the short name is the default prefix.
 * The root comes from init, which the no-argument constructor leaves to the caller; the other
 * methods need it set. validate runs the library's validator over the XML view that a
 * JspValidationContext builds for the page.
 */
package com.intellij.jsp.impl;

import com.intellij.codeInsight.daemon.Validator;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.OrderEnumerator;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.jsp.el.impl.ELResolveUtil;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The descriptor of a TLD, read from its root {@code <taglib>} tag: the {@code <tag>} and {@code <tag-file>} elements,
 * the names of the {@code <function>} elements, the {@code <short-name>} as the default prefix, and the validator it names.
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
    // Tags come before tag files, each in document order, so in getElementDescriptor a tag shadows
    // a tag file of the same name.
    for (XmlTag tag : myRoot.findSubTags("tag")) descriptors.add(new TldTagDescriptor(tag));
    for (XmlTag tag : myRoot.findSubTags("tag-file")) descriptors.add(new TldTagFileDescriptorImpl(tag));
    return descriptors.toArray(new XmlElementDescriptor[0]);
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag tag) {
    // The prefix is cut at the first colon; a name without one is used whole, since indexOf gives
    // -1 and substring starts at 0. E.g. c:forEach is looked up as forEach.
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
        // The descriptor is made once per function tag and stored on it, so later calls for that
        // name return the same object.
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

  /**
   * Runs the library's validator ({@code <validator>}: its TagLibraryValidator class, loaded from the page module's
   * libraries, with its init parameters) over the page's XML view, and reports its messages on the page's taglib
   * directive of this library (else on the root tag). Nothing is reported when the library names no validator or its
   * class can't be loaded.
   */
  public void validate(JspValidationContext context, Validator.ValidationHost host) {
    XmlTag validator = myRoot.findFirstSubTag("validator");
    String className = validator == null ? null : validator.getSubTagText("validator-class");
    Module module = ModuleUtilCore.findModuleForPsiElement(context.getRootTag());
    // Nothing runs without a validator class, or when the page belongs to no module, since the
    // class path comes from that module's libraries.
    if (className == null || module == null) return;
    String uri = myRoot.getSubTagText("uri");
    PsiElement place = context.getRootTag();
    String prefix = getDefaultPrefix();
    JspFile page = BaseJspUtil.getJspFile(place);
    // The last taglib directive whose uri equals the TLD's uri gives the place for messages and
    // the prefix for the validator. Without one, the root tag and the short name are used.
    for (XmlTag taglib : page == null ? new XmlTag[0] : page.getDirectiveTags(JspDirectiveKind.TAGLIB, false)) {
      if (uri != null && uri.equals(taglib.getAttributeValue("uri"))) {
        place = taglib;
        prefix = taglib.getAttributeValue("prefix");
      }
    }
    List<URL> classPath = new ArrayList<>();
    OrderEnumerator.orderEntries(module).forEachLibrary(library -> {
      for (String url : library.getUrls(OrderRootType.CLASSES)) {
        try {
          // Each library root URL becomes a file URL: the protocol part and a trailing !/ of a jar
          // root are removed. A malformed result is skipped.
          classPath.add(new File(StringUtil.trimEnd(url.substring(url.indexOf("://") + 3), "!/")).toURI().toURL());
        }
        catch (MalformedURLException ignored) {
        }
      }
      return true;
    });
    ValidationMessage[] messages;
    // The parent is the loader of TagLibraryValidator, so the loaded class can share that type and
    // the cast can hold. The loader is closed once validate returns.
    try (URLClassLoader loader = new URLClassLoader(classPath.toArray(new URL[0]), TagLibraryValidator.class.getClassLoader())) {
      TagLibraryValidator instance = (TagLibraryValidator)loader.loadClass(className).getDeclaredConstructor().newInstance();
      Map<String, Object> parameters = new HashMap<>();
      for (XmlTag parameter : validator.findSubTags("init-param")) parameters.put(parameter.getSubTagText("param-name"), parameter.getSubTagText("param-value"));
      instance.setInitParameters(parameters);
      messages = instance.validate(prefix, uri, context.getPageData());
    }
    catch (ReflectiveOperationException | ClassCastException | LinkageError | java.io.IOException e) {
      return;
    }
    for (ValidationMessage message : messages == null ? new ValidationMessage[0] : messages) {
      // Each message becomes an error on the chosen place; a null result counts as no messages.
      host.addMessage(place, message.getMessage(), Validator.ValidationHost.ErrorType.ERROR);
    }
  }
}
