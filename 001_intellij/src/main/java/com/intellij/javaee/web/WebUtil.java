package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * Finds the web facets and web roots of web resources.
 */
public abstract class WebUtil {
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
