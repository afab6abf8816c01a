package com.intellij.psi.impl.source.jsp;

import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.MultiMap;
import com.intellij.xml.XmlElementDescriptor;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The tag libraries a JSP can use: taglib URIs to their descriptors (TLD files), the tags and functions they declare,
 * and the JSP version of a file.
 */
public abstract class JspManager {
  public static JspManager getInstance(Project project) {
    return ServiceManager.getService(project, JspManager.class);
  }

  /** The URIs of the taglibs that declare a tag of that name. */
  public abstract Set<String> getNamespacesByTagName(String tagName, JspFile context, boolean showProgress);

  /** The URIs of the taglibs that declare an EL function of that name. */
  public abstract Set<String> getNamespacesByFunctionName(String functionName, JspFile context, boolean showProgress);

  public abstract XmlElementDescriptor getDirectiveDescriptorByName(String name, PsiFile context);

  public abstract JspVersion getJspVersion(PsiFileSystemItem file);

  public abstract String[] getPossibleTldUris(JspFile file);

  public abstract String[] getPossibleTldUris(Module module);

  public abstract Collection<XmlFile> getPossibleTldFiles(Module module);

  /** Tag name to the URIs of the taglibs that declare it. */
  public abstract MultiMap<String, String> getAvailableTagNames(JspFile context);

  /** EL function names with the URIs of their taglibs. */
  public abstract List<Pair<String, String>> getAvailableFunctions(JspFile context);

  public abstract String getPrefixForNamespace(String namespace, JspFile context);

  public abstract XmlFile getTldFileByUri(String uri, JspFile jspFile);

  public abstract XmlFile getTldFileByUri(String uri, Module module, JspFile jspFile);
}
