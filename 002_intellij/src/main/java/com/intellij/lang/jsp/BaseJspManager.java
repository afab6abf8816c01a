package com.intellij.lang.jsp;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

/**
 * The descriptors of the JSP actions and directives of each JSP version.
 */
public abstract class BaseJspManager {
  public static BaseJspManager getInstance(Project project) {
    return ServiceManager.getService(project, BaseJspManager.class);
  }

  public abstract XmlNSDescriptor getActionsLibrary(JspVersion version);

  public abstract XmlElementDescriptor getDirectiveDescriptorByName(String name, JspVersion version);
}
