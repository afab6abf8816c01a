/*
 * Implements the web utility service by resolving files, paths and servlet mappings against web
 * facets. Containment checks test a file against a facet's web roots and then its source root
 * URLs. The BY_PARENT_WEB_ROOT_SELECTOR and the configuration check both use that pair of tests.
 * Path lookups go through the project's WebDirectoryUtil, which maps files and web paths to
 * WebDirectoryElement objects. resolveServletMappingInfo applies servlet URL pattern rules to pick
 * the mapping for a URI.
 */
package com.intellij.j2ee.web;

import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.autodetecting.UnderlyingFacetSelector;
import com.intellij.javaee.model.xml.web.Servlet;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.CommonServletMapping;
import com.intellij.javaee.web.ServletMappingInfo;
import com.intellij.javaee.web.ServletMappingType;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetConfiguration;
import com.intellij.javaee.web.facet.WebFacetConfigurationImpl;
import com.intellij.javaee.web.facet.WebRootData;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.jsp.WebDirectoryUtil;
import com.intellij.psi.impl.source.jsp.impl.WebDirectoryElementImpl;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebUtilImpl extends WebUtil {
  /**
   * Picks the first configuration, in collection order, whose web roots or source roots contain
   * the file, or null if none do. Each configuration must be a WebFacetConfigurationImpl, because
   * the source roots check casts to it.
   */
  public static final UnderlyingFacetSelector<VirtualFile, WebFacetConfiguration> BY_PARENT_WEB_ROOT_SELECTOR =
    new UnderlyingFacetSelector<VirtualFile, WebFacetConfiguration>() {
      public WebFacetConfiguration selectUnderlyingFacet(final VirtualFile file, final Collection<WebFacetConfiguration> underlyingFacets) {
        for (WebFacetConfiguration configuration : underlyingFacets) {
          if (isInsideWebRootsInternal(file, configuration.getWebRoots())) {
            return configuration;
          }

          if (isUnderSourceRoots(file, ((WebFacetConfigurationImpl)configuration).getSourceRoots())) {
            return configuration;
          }
        }

        return null;
      }
    };

  /**
   * Only the first item of the set is tested, so an empty set gives false and the other files are
   * not checked. Configurations of other types also give false.
   */
  public static boolean isWebFacetConfigurationContainingFiles(FacetConfiguration configuration, Set<VirtualFile> files) {
    if (!(configuration instanceof WebFacetConfigurationImpl)) {
      return false;
    }

    final VirtualFile file = ContainerUtil.getFirstItem(files);
    if (file == null) {
      return false;
    }

    final WebFacetConfigurationImpl webConfiguration = (WebFacetConfigurationImpl)configuration;
    return isInsideWebRootsInternal(file, webConfiguration.getWebRoots()) ||
           isUnderSourceRoots(file, webConfiguration.getSourceRoots());
  }

  /**
   * Roots that cannot be found are skipped. Because isAncestor is called non-strict, a file equal
   * to a root counts as inside it.
   */
  private static boolean isInsideWebRootsInternal(final VirtualFile file, final List<WebRootData> webRoots) {
    for (WebRootData webRoot : webRoots) {
      final VirtualFile root = webRoot.findFile();
      if (root != null && VfsUtil.isAncestor(root, file, false)) {
        return true;
      }
    }
    return false;
  }

  public WebDirectoryElement createWebDirectoryElement(final WebFacet webFacet, @NotNull String myPath, final boolean directory) {
    return new WebDirectoryElementImpl(webFacet, myPath, directory);
  }

  @Nullable
  public WebDirectoryElement findWebDirectoryByFile(@NotNull final VirtualFile file, @NotNull final WebFacet webFacet) {
    return WebDirectoryUtil.getWebDirectoryUtil(webFacet.getModule().getProject()).findWebDirectoryByFile(file, webFacet);
  }

  /**
   * Returns null if the servlet has no jsp-file value, has no web facet, or the path resolves to
   * nothing. Otherwise the resolved element is converted to a JspFile.
   */
  @Nullable
  public JspFile getJspFile(Servlet servlet) {
    final String path = servlet.getJspFile().getValue();
    if (path == null) return null;
    final WebFacet facet = getWebFacet((DomElement)servlet);
    if (facet == null) return null;
    final WebDirectoryUtil util = WebDirectoryUtil.getWebDirectoryUtil(facet.getModule().getProject());
    final PsiElement fileByPath = util.findFileByPath(path, facet);
    if (fileByPath == null) return null;
    return JspPsiUtil.getJspFile(fileByPath);
  }

  /**
   * Source roots are stored as URLs and resolved through VirtualFileManager; URLs that resolve to
   * nothing are skipped.
   */
  private static boolean isUnderSourceRoots(final VirtualFile file, final List<String> sourceRoots) {
    for (String url : sourceRoots) {
      final VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
      if (root != null && VfsUtil.isAncestor(root, file, false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scans every URL pattern of every mapping. An exact match returns at once. Extension and path
   * matches keep the longest pattern seen, and on equal length the earlier one stays. The default
   * mapping is kept only when nothing else has matched yet. Returns null if no pattern applies.
   */
  @Nullable
  public static ServletMappingInfo resolveServletMappingInfo(@NotNull final String uri, @NotNull final WebFacet facet) {
    ServletMappingInfo result = null;
    final int len = uri.length();

    for (CommonServletMapping<CommonServlet> mapping : facet.getWebModel().getServletMappings()) {
      for (GenericValue<String> genericValue : mapping.getUrlPatterns()) {
        final String urlPattern = genericValue.getValue();
        if (urlPattern == null) {
          continue;
        }

        final ServletMappingType type = ServletMappingType.getPatternType(urlPattern);

        switch (type) {
          case EXACT:
            // The URI may omit the leading slash, so "foo" matches the pattern "/foo".
            if (uri.equals(urlPattern) || urlPattern.startsWith("/") && urlPattern.substring(1).equals(uri)) {
              return type.createMappingInfo(urlPattern, mapping);
            }
            break;
          case EXTENSION:
            final int patternLen = urlPattern.length();

            // This compares the pattern without its "*" against the end of the URI. For "*.jsp"
            // (length 5) and the URI "a/b.jsp" (length 7), the region starting at index 3, ".jsp",
            // is compared with pattern characters 1 to 4. The len >= patternLen guard keeps the
            // start index from going negative.
            if (len >= patternLen && uri.regionMatches(len - patternLen + 1, urlPattern, 1, patternLen - 1) &&
                (result == null || urlPattern.length() > result.getUrlPattern().length())) {
              result = type.createMappingInfo(urlPattern, mapping);
            }
            break;
          case PATH:
            final int prefixLen = urlPattern.length() - 2;
            final int start = uri.startsWith("/") ? 1 : 0;

            if (uri.regionMatches(start, urlPattern, 1, prefixLen) &&
                (result == null || urlPattern.length() > result.getUrlPattern().length())) {
              result = type.createMappingInfo(urlPattern, mapping);
            }
            break;
          case DEFAULT:
            // A default pattern such as "/" is shorter than any extension or path pattern, so a
            // later extension or path match still replaces it through the length checks.
            if (result == null) {
              result = type.createMappingInfo(urlPattern, mapping);
            }
        } // end switch
      } // end inner for

    } // end for
    return result;
  }

  @Nullable
  public WebDirectoryElement getParentWebDirectory(@NotNull PsiFile file) {
    // web file should have physical analog
    final PsiFile originalFile = file.getOriginalFile();

    final VirtualFile theFile = originalFile.getVirtualFile();


    if (theFile == null) {
      return null;
    }
    // Looks up the directory through the original file's virtual file but passes the given file's
    // project.
    return WebDirectoryUtil.findParentWebDirectory(file.getProject(), theFile);

  }

  @Nullable
  public WebDirectoryElement getContainingWebDirectory(final JspxFileViewProvider viewProvider) {
    // A non-physical view provider has no directory in the web structure.
    if (!viewProvider.isPhysical()) return null;
    return WebDirectoryUtil.findParentWebDirectory(viewProvider.getManager().getProject(), viewProvider.getVirtualFile());
  }

  @Nullable
  public String getWebPath(final PsiFile file) {
    final WebDirectoryElement webDirectoryElement = getParentWebDirectory(file);
    if (webDirectoryElement != null) {
      final String parentPath = webDirectoryElement.getPath();
      // The separator is added only when the parent path does not already end with "/". A parent
      // "/" with "a.jsp" gives "/a.jsp", and "/pages" gives "/pages/a.jsp".
      return parentPath.endsWith("/") ? parentPath + file.getName() : parentPath + "/" + file.getName();
    }
    return null;
  }

  @Nullable
  public WebDirectoryElement findWebDirectoryElement(@NotNull @NonNls String path, @NotNull WebFacet facet) {
    return WebDirectoryUtil.resolveAbsolutePath(path, facet);
  }

  /**
   * Visits the module's own facets first, then those of each module from getDependencies, in that
   * order.
   */
  public void visitAllFacets(@NotNull final Module thisModule, final Consumer<WebFacet> visitor) {
    final ModuleRootManager manager = ModuleRootManager.getInstance(thisModule);
    final Module[] dependencies = manager.getDependencies();
    List<Module> modules = new ArrayList<Module>(dependencies.length + 1);
    modules.add(thisModule);
    ContainerUtil.addAll(modules, dependencies);
    for (Module module : modules) {
      final Collection<WebFacet> facets = WebFacet.getInstances(module);
      for (WebFacet facet : facets) {
        visitor.consume(facet);
      }
    }
  }

  /**
   * Gathers the element matching the path from each visited facet and skips facets where the path
   * is not found. Visiting goes through the registered WebUtil instance rather than this object
   * directly.
   */
  public Collection<PsiFileSystemItem> getContextsByPath(final String path, @NotNull final Module module) {
    final ArrayList<PsiFileSystemItem> list = new ArrayList<PsiFileSystemItem>();
    WebUtil.getWebUtil().visitAllFacets(module, new Consumer<WebFacet>() {
      public void consume(final WebFacet webFacet) {
        final WebDirectoryElement element =
          WebDirectoryUtil.getWebDirectoryUtil(module.getProject()).findWebDirectoryElementByPath(path, webFacet);
        if (element != null) {
          list.add(element);
        }
      }
    });
    return list;
  }
}
