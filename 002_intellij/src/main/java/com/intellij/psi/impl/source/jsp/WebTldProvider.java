/*
 * Resolves taglib URIs for web facets from two sources: implicit tag libraries built from tag
 * folders under /WEB-INF/tags, addressed as urn:jsptagdir: followed by a path, and the explicit
 * taglib URI-to-resource maps of the module's web facets. Tag folders are looked for both in the
 * web directory tree and in the WEB-INF.tags package on the classpath, and TagdirSupport builds
 * the descriptor from the matched folders. collectUris walks the same sources recursively through
 * DirectoryContainer, which gives web directories and packages one tree shape. resolveResource is
 * also used by TldProvider.LOCAL.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.FactoryMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebTldProvider implements TldProvider {
  public XmlFile getTldFileByUri(String uri, @NotNull Module module, @Nullable JspFile context) {
    final PsiManager psiManager = PsiManager.getInstance(module.getProject());
    // E.g. "urn:jsptagdir:/WEB-INF/tags/util" gives path "/WEB-INF/tags/util"; a path outside
    // TAGS_DIR, or a missing context, ends in null.
    if (uri.startsWith("urn:jsptagdir:")) {
      String path = uri.substring("urn:jsptagdir:".length());
      if (path.startsWith(TAGS_DIR) && context!=null) {
        List<VirtualFile> dirs = null;

        // The path is resolved from the JSP's parent web directory; a result that is a web
        // directory contributes all its backing folders.
        WebDirectoryElement webDirectory = WebUtil.getWebUtil().getParentWebDirectory(context);
        if (webDirectory!=null) {
          PsiElement element = webDirectory.resolveRelative(path);

          if(element instanceof WebDirectoryElement) {
            dirs = new ArrayList<VirtualFile>();
            dirs.addAll(((WebDirectoryElement) element).getOriginalVirtualFiles());
          }
        }
        // "/WEB-INF/tags" becomes "WEB-INF.tags", so tag folders packaged under that package also
        // count.
        String packQualifier = TAGS_DIR.substring(1).replace('/', '.');
        final PsiPackage psiPackage = JavaPsiFacade.getInstance(module.getProject()).findPackage(packQualifier);
        if (psiPackage!=null) {
          PsiDirectory[] psiDirectories = psiPackage.getDirectories(module.getModuleWithDependenciesAndLibrariesScope(false));
          for (PsiDirectory psiDirectory : psiDirectories) {
            // Strips TAGS_DIR, so for "/WEB-INF/tags/util" each package folder is searched for
            // "/util"; the package folders come from the module with its dependencies and
            // libraries, tests excluded.
            VirtualFile file = VfsUtilCore.findRelativeFile(path.substring(TAGS_DIR.length()), psiDirectory.getVirtualFile());

            if (file!=null) {
              if (dirs==null) dirs = new ArrayList<VirtualFile>();
              dirs.add(file);
            }
          }
        }
        // dirs stays null only when neither source found anything; a web directory with an empty
        // backing list still counts as found.
        if (dirs==null) return null;

        return TagdirSupport.getImplicitTagLibForTagDir(path, psiManager, dirs);
      }
    }
    else {
      // Each facet's taglib map is tried in turn; the first resource that resolves to an XmlFile
      // wins, and a URI that is mapped but unresolvable in one facet falls through to the next.
      final Collection<WebFacet> webFacets = WebFacet.getInstances(module);

      for (WebFacet webFacet : webFacets) {
        final Map<String, String> taglibMap = webFacet.getTaglibUriToResourceMap();
        final String resource = taglibMap.get(uri);
        if (resource!=null) {
          XmlFile xmlFile = resolveResource(resource, webFacet);
          if (xmlFile!=null) return xmlFile;
        }
      }
    }

    return null;
  }

  public void collectUris(@NotNull Module module, FactoryMap<String, XmlFile> map, JspFile context) {
    final PsiManager psiManager = PsiManager.getInstance(module.getProject());

    // These puts overwrite existing keys, unlike MAPPED and DEFAULT, so the last write wins;
    // package tag folders are processed after the facets and replace any same urn key.
    for (WebFacet webFacet : WebFacet.getInstances(module)) {
      processLocalTlds(
        webFacet,
        psiManager,
        map
      );
    }
    final String packQualifier = TAGS_DIR.substring(1).replace('/', '.');
    final PsiPackage psiPackage = JavaPsiFacade.getInstance(module.getProject()).findPackage(packQualifier);
    if (psiPackage!=null) {
      processTagDirs(new PackageDirectoryContainer(psiPackage), psiManager, map);
    }
  }

  private static boolean processLocalTlds(WebFacet webFacet, PsiManager psiManager, FactoryMap<String, XmlFile> consumer) {
    final WebDirectoryElement tagsRoot =
        WebUtil.getWebUtil().findWebDirectoryElement(TAGS_DIR, webFacet);
    if (tagsRoot!=null) {
      processTagDirs(new WebDirectoryContainer(tagsRoot), psiManager, consumer);
    }
    Map<String,String> taglibMap = webFacet.getTaglibUriToResourceMap();

    for (Map.Entry<String, String> entry : taglibMap.entrySet()) {
      XmlFile resolved = resolveResource(entry.getValue(), webFacet);
      if (resolved != null) consumer.put(entry.getKey(),resolved);
    }
    return true;
  }

  @Nullable
  static XmlFile resolveResource(String resource, WebFacet webFacet) {
    // E.g. "tlds/my.tld" becomes "/WEB-INF/tlds/my.tld"; a path starting with '/' is used as
    // given.
    if(!StringUtil.startsWithChar(resource,'/')) resource = "/WEB-INF/" + resource;
    final WebUtil webUtil = WebUtil.getWebUtil();
    WebDirectoryElement webDirectoryElement = webUtil.findWebDirectoryElement(resource, webFacet);

    if (webDirectoryElement == null) {
      // do resolve
      final Collection<PsiFileSystemItem> pathCandidates = webUtil.getContextsByPath(resource, webFacet.getModule());

      if (!pathCandidates.isEmpty()) webDirectoryElement = (WebDirectoryElement)pathCandidates.iterator().next();
    }
    if (webDirectoryElement == null) return null;
    final PsiFile originalFile = webDirectoryElement.getOriginalFile();
    // Only an XML original counts; a directory or other file yields null.
    return originalFile instanceof XmlFile ? (XmlFile)originalFile:null;
  }

  /**
   * Registers an implicit tag library under "urn:jsptagdir:" plus the node's path, then recurses
   * into every child folder, so each level of the tree gets its own key; the value from
   * TagdirSupport is put without a null check.
   */
  private static void processTagDirs(DirectoryContainer element, PsiManager psiManager, FactoryMap<String, XmlFile> map) {
    final String path = element.getPath();
    XmlFile xmlFile = TagdirSupport.getImplicitTagLibForTagDir(path, psiManager, element.getDirectories());
    map.put("urn:jsptagdir:" + path, xmlFile);

    for (DirectoryContainer child : element.getChildren()) {
      processTagDirs(child, psiManager, map);
    }
  }

  /**
   * Common view over a package tree and a web directory tree: the folders backing a node, its
   * child nodes, and the web path used in the urn key.
   */
  private interface DirectoryContainer {
    List<VirtualFile> getDirectories();
    List<DirectoryContainer> getChildren();
    String getPath();
  }

  private static class PackageDirectoryContainer implements DirectoryContainer {

    private final PsiPackage myPackage;

    private PackageDirectoryContainer(final PsiPackage psiPackage) {
      myPackage = psiPackage;
    }

    public List<VirtualFile> getDirectories() {
      // Unscoped, unlike the module-scoped package lookup in getTldFileByUri.
      PsiDirectory[] directories = myPackage.getDirectories();
      return ContainerUtil.map(directories, new Function<PsiDirectory, VirtualFile>() {
        public VirtualFile fun(PsiDirectory psiDirectory) {
          return psiDirectory.getVirtualFile();
        }
      });
    }

    public List<DirectoryContainer> getChildren() {
      PsiPackage[] subPackages = myPackage.getSubPackages();
      return ContainerUtil.map(subPackages, new Function<PsiPackage, DirectoryContainer>() {
        public DirectoryContainer fun(PsiPackage psiPackage) {
          return new PackageDirectoryContainer(psiPackage);
        }
      });
    }

    public String getPath() {
      // E.g. package "WEB-INF.tags.util" gives "/WEB-INF/tags/util", the same form as a web path,
      // so both trees produce matching urn keys.
      return '/' + myPackage.getQualifiedName().replace('.', '/');
    }
  }

  private static class WebDirectoryContainer implements DirectoryContainer {

    private final WebDirectoryElement myElement;

    private WebDirectoryContainer(final WebDirectoryElement element) {
      myElement = element;
    }

    public List<VirtualFile> getDirectories() {
      return myElement.getOriginalVirtualFiles();
    }

    public List<DirectoryContainer> getChildren() {
      WebDirectoryElement[] children = myElement.getChildren();
      // Non-directory children such as tag files are dropped, so recursion follows only folders.
      return ContainerUtil.mapNotNull(children, new NullableFunction<WebDirectoryElement, DirectoryContainer>() {
        public DirectoryContainer fun(WebDirectoryElement webDirectoryElement) {
          return webDirectoryElement.isDirectory() ? new WebDirectoryContainer(webDirectoryElement) : null;
        }
      });
    }

    public String getPath() {
      return myElement.getPath();
    }
  }
}
