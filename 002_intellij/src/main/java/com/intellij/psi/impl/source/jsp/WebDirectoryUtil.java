/*
 * Resolves web-relative paths inside a web facet to WebDirectoryElement objects and caches them
 * per pair of canonical path and facet. The cache is a concurrent map with soft values and is
 * emptied whenever the PSI modification count differs from the one seen at the previous lookup, so
 * entries only live while PSI stays unchanged. The file-oriented helpers all go through
 * findWebDirectoryElementByPath, and the per-project instance is obtained from the service
 * manager.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.artifact.WebFacetContextEvaluationService;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ConcurrentSoftValueHashMap;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebDirectoryUtil {
  /**
   * Soft values let memory pressure drop entries; a missing entry just causes a fresh resolve.
   */
  private final Map<Pair<String, WebFacet>, WebDirectoryElement> myCachedWebDirectoryElements = new ConcurrentSoftValueHashMap<Pair<String,WebFacet>, WebDirectoryElement>();
  /**
   * PSI modification count at which the cache was last validated; -1 before any lookup.
   */
  private long myPsiModificationCount = -1;
  private final PsiManager myPsiManager;
  private final WebFacetContextEvaluationService myFacetContextService;

  public WebDirectoryUtil(final PsiManager psiManager) {
    myPsiManager = psiManager;
    myFacetContextService = WebFacetContextEvaluationService.getInstance(myPsiManager.getProject());
  }

  public void clearWebDirectoryCaches() {
    myCachedWebDirectoryElements.clear();
  }

  @Nullable
  public static WebDirectoryElement resolveAbsolutePath(@NonNls String shortenPath, WebFacet webFacet) {
    final WebUtil webUtil = WebUtil.getWebUtil();
    // do resolve
    WebDirectoryElement candidate = webUtil.createWebDirectoryElement(webFacet, shortenPath,false);
    final List<VirtualFile> originalVirtualFiles = candidate.getOriginalVirtualFiles();

    for (VirtualFile virtualFile : originalVirtualFiles) {
      if(!virtualFile.isDirectory()) return candidate;
    }

    candidate = webUtil.createWebDirectoryElement(webFacet, shortenPath,true);
    if (!originalVirtualFiles.isEmpty()) return candidate;

    final Ref<Boolean> ref = new Ref<Boolean>();
    // Stops at the first child, since one is enough to show the directory exists.
    candidate.processChildren(new WebDirectoryElement.WebDirectoryProcessor() {
      public boolean execute(String name, boolean isAmbiguous) throws Exception {
        ref.set(Boolean.TRUE);
        return false;
      }
    });

    return ref.isNull()?null:candidate;
  }

  @Nullable
  public WebDirectoryElement findWebDirectoryElementByPath(@NonNls String path, @NotNull WebFacet webFacet) {
    // Paths that PathUtil cannot canonicalize give null without touching the cache.
    final String shortenPath = PathUtil.getCanonicalPath(path);
    if(shortenPath == null) return null;

    // Any PSI change since the previous call empties the whole cache before the lookup, so no
    // element built from older PSI is returned.
    long curTime = myPsiManager.getModificationTracker().getModificationCount();
    if(myPsiModificationCount != curTime){
      clearWebDirectoryCaches();
      myPsiModificationCount = curTime;
    }
    final Pair<String, WebFacet> key = Pair.create(shortenPath,webFacet);
    WebDirectoryElement webDirectoryElement = myCachedWebDirectoryElements.get(key);

    if(webDirectoryElement == null){
      webDirectoryElement = resolveAbsolutePath(shortenPath, webFacet);
      // Failed resolutions are not cached, so a missing path is resolved again on every call.
      if(webDirectoryElement == null) return null;

      myCachedWebDirectoryElements.put(key,webDirectoryElement);
    }
    return webDirectoryElement;
  }

  @Nullable
  public WebDirectoryElement findWebDirectoryByFile(@NotNull VirtualFile file, @NotNull WebFacet webFacet) {
    // Output-relative path of the file within the facet; a file outside it gives null.
    final String path = myFacetContextService.getRelativeOutputPathForFile(webFacet, file);
    if (path == null) return null;
    return findWebDirectoryElementByPath(ensureStartingSlash(path), webFacet);
  }

  private static String ensureStartingSlash(final String relativePath) {
    // E.g. "WEB-INF/tags" becomes "/WEB-INF/tags", while "/index.jsp" is returned unchanged.
    return !StringUtil.startsWithChar(relativePath, '/') ? "/" + relativePath : relativePath;
  }

  @Nullable
  public PsiFileSystemItem findFileByPath(String localName, @NotNull WebFacet webFacet) {
    final WebDirectoryElement element = findWebDirectoryElementByPath(localName, webFacet);

    // A file element yields its underlying PSI file; a directory is returned as the web element
    // itself, and null stays null.
    if (element != null && !element.isDirectory()) {
      return element.getOriginalFile();
    }
    return element;
  }

  @Nullable
  public VirtualFile findVirtualFileByPath(@NonNls String localName, @NotNull WebFacet webFacet) {
    WebDirectoryElement element = findWebDirectoryElementByPath(localName, webFacet);
    return element==null ? null : element.getOriginalVirtualFile();
  }

  public static WebDirectoryUtil getWebDirectoryUtil(Project project) {
    return ServiceManager.getService(project, WebDirectoryUtil.class);
  }

  @Nullable
  public static WebDirectoryElement findParentWebDirectory(@NotNull final Project project, @NotNull VirtualFile file) {
    final WebFacet webFacet = WebUtil.getWebFacet(file, project);
    // Looks up the folder containing the file, not the file itself.
    return webFacet != null ? getWebDirectoryUtil(project).findWebDirectoryByFile(file.getParent(), webFacet) : null;
  }
}
