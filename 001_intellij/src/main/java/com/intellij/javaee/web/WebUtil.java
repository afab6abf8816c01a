package com.intellij.javaee.web;

import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.model.xml.web.JspConfig;
import com.intellij.javaee.model.xml.web.JspPropertyGroup;
import com.intellij.javaee.model.xml.web.Servlet;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.paths.PathReference;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.Processor;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Finds the web facets and web roots of web resources; an instance (the application's service) resolves web paths.
 */
public abstract class WebUtil {
  public static WebUtil getWebUtil() {
    return ServiceManager.getService(WebUtil.class);
  }

  /** The web facet of the element's file: the one whose web roots hold it; null when there is none. */
  public static WebFacet getWebFacet(PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null ? null : getWebFacet(virtualFile, file.getProject());
  }

  /** The web facet of the file holding the DOM element (a web.xml entry); null when there is none. */
  public static WebFacet getWebFacet(DomElement element) {
    XmlTag tag = element.getXmlTag();
    return tag == null ? null : getWebFacet(tag);
  }

  /** The web facet of the servlet's web.xml; null when there is none. */
  public static WebFacet getWebFacet(CommonServlet servlet) {
    return servlet instanceof DomElement ? getWebFacet((DomElement)servlet) : null;
  }

  /** The web facet of the model element's module (the first, when it has several); null when there is none. */
  public static WebFacet getWebFacet(JavaeeModelElement element) {
    Module module = element.getModule();
    Collection<WebFacet> facets = module == null ? List.of() : WebFacet.getInstances(module);
    return facets.isEmpty() ? null : facets.iterator().next();
  }

  /** The facet's web.xml servlet of that name; null when there is none. */
  public static Servlet findServlet(WebFacet facet, String servletName) {
    WebApp webApp = facet.getRoot();
    if (webApp == null) return null;
    for (Servlet servlet : webApp.getServlets()) {
      if (servletName.equals(servlet.getServletName().getValue())) return servlet;
    }
    return null;
  }

  public static WebFacet getWebFacet(VirtualFile file, Project project) {
    return findFacetByFileUnderWebRoot(file, project);
  }

  public static boolean isInsideWebRoots(VirtualFile file, List<WebRoot> webRoots) {
    return file != null && findParentWebRoot(file, webRoots) != null;
  }

  /**
   * Hands the JSP property groups of the file's web.xml whose URL patterns match the file's web path ({@code /a/b.jsp}
   * matches {@code /a/b.jsp}, {@code /a/*} and {@code *.jsp}) to the processor until it returns false; true when it stopped.
   */
  public static boolean processMatchingJspGroups(PsiFile file, Processor<JspPropertyGroup> processor) {
    WebFacet facet = getWebFacet(file);
    WebApp webApp = facet == null ? null : facet.getRoot();
    WebRoot webRoot = webApp == null ? null : findParentWebRoot(file.getVirtualFile(), facet.getWebRoots());
    if (webRoot == null) return false;
    String path = DeploymentUtil.concatPaths("/", webRoot.getURI(), VfsUtilCore.getRelativePath(file.getVirtualFile(), webRoot.getFile(), '/'));
    for (JspConfig config : webApp.getJspConfigs()) {
      for (JspPropertyGroup group : config.getJspPropertyGroups()) {
        for (GenericDomValue<String> pattern : group.getUrlPatterns()) {
          String value = pattern.getValue();
          if (value != null && (value.equals(path) || value.endsWith("/*") && path.startsWith(value.substring(0, value.length() - 1)) ||
                                value.startsWith("*.") && path.endsWith(value.substring(1)))) {
            if (!processor.process(group)) return true;
            break;
          }
        }
      }
    }
    return false;
  }

  /** The files the JSP property groups of the page's web.xml include before it ({@code <include-prelude>}). */
  public static List<PathReference> getPreludes(PsiFile file) {
    return getIncludes(file, JspPropertyGroup::getIncludePreludes);
  }

  /** The files the JSP property groups of the page's web.xml include after it ({@code <include-coda>}). */
  public static List<PathReference> getCodas(PsiFile file) {
    return getIncludes(file, JspPropertyGroup::getIncludeCodas);
  }

  private static List<PathReference> getIncludes(PsiFile file, java.util.function.Function<JspPropertyGroup, List<GenericDomValue<String>>> values) {
    WebFacet facet = getWebFacet(file);
    List<PathReference> includes = new ArrayList<>();
    processMatchingJspGroups(file, group -> {
      for (GenericDomValue<String> value : values.apply(group)) {
        if (value.getValue() != null) includes.add(new PathReference(value.getValue(), null) {
          @Override
          public PsiElement resolve() {
            VirtualFile included = findFileByWebPath(getTrimmedPath(), facet);
            return included == null ? null : PsiManager.getInstance(file.getProject()).findFile(included);
          }
        });
      }
      return true;
    });
    return includes;
  }

  /** The file deployed at the web path ("/WEB-INF/a.jspf") from one of the facet's web roots; null when there is none. */
  public static VirtualFile findFileByWebPath(String path, WebFacet facet) {
    for (WebRoot webRoot : facet.getWebRoots()) {
      String root = webRoot.getURI().endsWith("/") ? webRoot.getURI() : webRoot.getURI() + "/";
      VirtualFile rootFile = webRoot.getFile();
      if (rootFile != null && path.startsWith(root)) {
        VirtualFile file = rootFile.findFileByRelativePath(path.substring(root.length()));
        if (file != null) return file;
      }
    }
    return null;
  }

  public abstract WebDirectoryElement createWebDirectoryElement(WebFacet webFacet, String path, boolean directory);

  /** The web folder of the file's folder; null when the file lies in no web root. */
  public abstract WebDirectoryElement getParentWebDirectory(PsiFile file);

  public abstract WebDirectoryElement findWebDirectoryElement(String path, WebFacet facet);

  /** The file or folder at a web path in each web facet of the module and its dependencies. */
  public abstract Collection<PsiFileSystemItem> getContextsByPath(String path, Module module);

  /** Hands the web facets of the module, then those of the modules it depends on, to the visitor. */
  public abstract void visitAllFacets(Module module, Consumer<WebFacet> visitor);

  /** The web facet one of whose web roots holds the file; null when there is none. */
  public static WebFacet findFacetByFileUnderWebRoot(VirtualFile file, Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (WebFacet facet : WebFacet.getInstances(module)) {
        if (findParentWebRoot(file, facet.getWebRoots()) != null) return facet;
      }
    }
    return null;
  }

  /** The web root holding the file (or being it), the innermost when several do; null when none does. */
  public static WebRoot findParentWebRoot(VirtualFile file, List<WebRoot> webRoots) {
    WebRoot result = null;
    for (WebRoot webRoot : webRoots) {
      VirtualFile root = webRoot.getFile();
      if (root != null && VfsUtilCore.isAncestor(root, file, false) &&
          (result == null || VfsUtilCore.isAncestor(result.getFile(), root, true))) {
        result = webRoot;
      }
    }
    return result;
  }
}
