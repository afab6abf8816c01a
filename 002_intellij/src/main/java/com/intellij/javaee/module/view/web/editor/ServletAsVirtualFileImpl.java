/*
 * Presents one servlet of a web facet as a virtual file in the framework virtual file system,
 * keyed by the facet pointer, the "Servlet" type and the servlet name. findElement turns such a
 * file back into the servlet model through the facet. findFile goes the other way, building the
 * path from a servlet and looking it up in the file system.
 */
package com.intellij.javaee.module.view.web.editor;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.icons.AllIcons;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.model.xml.web.Servlet;
import com.intellij.javaee.module.components.FrameworkElementAsVirtualFileImpl;
import com.intellij.javaee.module.components.FrameworkVirtualFileSystem;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServletAsVirtualFileImpl extends FrameworkElementAsVirtualFileImpl<WebFacet> implements ServletAsVirtualFile {
  /**
   * The same type string is passed to the superclass and used to build lookup paths in findFile,
   * so both must agree for lookups to hit.
   */
  @NonNls public static final String SERVLET_TYPE = "Servlet";

  ServletAsVirtualFileImpl(FacetPointer<WebFacet> facetPointer, String servletName) {
    super(facetPointer, SERVLET_TYPE, servletName);
  }

  @Nullable
  public Servlet findElement(Project project) {
    final WebFacet facet = findFacet();
    // Yields null when the facet can no longer be found or has no servlet with the stored name.
    return facet == null ? null : WebUtil.findServlet(facet, getElementName());
  }

  public String getPresentableName() {
    return J2EEBundle.message("servlet.string.representation", getElementName());
  }

  @Nullable
  public static ServletAsVirtualFileImpl findFile(@NotNull final CommonServlet servlet) {
    WebFacet webFacet = WebUtil.getWebFacet(servlet);
    if (webFacet == null) return null;
    // The servlet's declared name is the key, matching the element name given to the constructor.
    final String servletName = servlet.getServletName().getValue();
    final String path = getPath(webFacet, SERVLET_TYPE, servletName);
    // The cast relies on files stored under the servlet type path being instances of this class.
    return (ServletAsVirtualFileImpl)FrameworkVirtualFileSystem.getJ2EEInstance().findFileByPath(path);
  }

  public Icon getIcon() {
    return AllIcons.Nodes.Servlet;
  }
}
