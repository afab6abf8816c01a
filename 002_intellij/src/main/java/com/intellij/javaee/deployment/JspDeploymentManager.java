package com.intellij.javaee.deployment;

import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the pages of web facets are deployed (an application service).
 */
public class JspDeploymentManager {
  public static JspDeploymentManager getInstance() {
    return ApplicationManager.getApplication().getService(JspDeploymentManager.class);
  }

  /**
   * The path the file is deployed at in the facet's web application: its web root's path with its path in that root
   * ("/pages/a.jsp"); null when the file lies in none of the facet's web roots.
   */
  @Nullable
  public String computeRelativeTargetPath(@NotNull PsiFile file, @NotNull WebFacet webFacet) {
    final VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    final WebRoot webRoot = virtualFile == null ? null : WebUtil.findParentWebRoot(virtualFile, webFacet.getWebRoots());
    if (webRoot == null) return null;
    return DeploymentUtil.concatPaths("/", webRoot.getURI(), VfsUtilCore.getRelativePath(virtualFile, webRoot.getFile(), '/'));
  }
}
