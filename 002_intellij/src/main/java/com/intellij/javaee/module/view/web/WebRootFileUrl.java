/*
 * Builds the path used to select a file or directory of a web facet: the facet's own path segments
 * come first, then the PSI directories from the web root down, ending with the element's own PSI
 * item. getPath returns null as soon as any lookup fails, such as no virtual file, no owning
 * facet, no enclosing web root or no PSI item.
 */
package com.intellij.javaee.module.view.web;

import com.intellij.javaee.module.components.FacetUrl;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebRootFileUrl {
  @Nullable
  public static Object[] getPath(@NotNull final PsiElement element) {
    VirtualFile file = PsiUtilBase.getVirtualFile(element);
    if (file == null) return null;
    final WebFacet webFacet = WebUtil.findFacetByFileUnderWebRoot(file, element.getProject());
    if (webFacet == null) return null;
    final WebRoot webRoot = WebUtil.findParentWebRoot(file, webFacet.getWebRoots());
    if (webRoot == null) return null;
    List<Object> path = new ArrayList<Object>();
    final PsiManager manager = element.getManager();
    // A directory and a file are resolved through different PsiManager calls, so the kind of PSI
    // item matches the virtual file.
    final PsiFileSystemItem psiFile = file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
    if (psiFile == null) return null;
    path.add(psiFile);
    // walk up to the web root, collecting the directories on the way
    while (!Comparing.equal(file, webRoot.getFile())) {
      file = file.getParent();
      // If the parent chain runs out before reaching the web root, the file is not really under
      // it, so there is no path.
      if (file == null) return null;
      final PsiDirectory directory = manager.findDirectory(file);
      if (directory == null) return null;
      path.add(directory);
    }
    // Items were collected leaf first, so reversing puts them root first; for example [page.jsp,
    // sub, root] becomes [root, sub, page.jsp].
    Collections.reverse(path);
    // The facet's path segments are inserted at index 0 so they come before the web root
    // directory.
    path.addAll(0, Arrays.asList(FacetUrl.getPath(webFacet)));
    return ArrayUtil.toObjectArray(path);
  }

}
