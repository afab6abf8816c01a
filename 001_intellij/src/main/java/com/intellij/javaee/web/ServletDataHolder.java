package com.intellij.javaee.web;

import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CreateClassUtil;

import java.io.File;
import java.util.Map;

/**
 * Makes the class of a new servlet, filter or listener.
 */
public class ServletDataHolder {
  /**
   * Makes the holder's class (a qualified name) from the J2EE file template, in its package's folder under the source
   * root of the holder's folder (or the module's first source root); the element's name is the template's ENTITY_NAME.
   */
  public static PsiClass createClass(NewAbstractDataHolder holder, String templateName) {
    VirtualFile sourceRoot = null;
    for (String url : ModuleRootManager.getInstance(holder.getModule()).getSourceRootUrls(false)) {
      VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
      if (root == null) continue;
      if (sourceRoot == null) sourceRoot = root;
      if (holder.getClassDirectory() != null && VfsUtilCore.isAncestor(root, holder.getClassDirectory().getVirtualFile(), false)) sourceRoot = root;
    }
    if (sourceRoot == null) throw new IllegalStateException("module " + holder.getModule().getName() + " has no source root");
    File folder = new File(sourceRoot.getPath(), CreateClassUtil.extractPackage(holder.getClassName()).replace('.', '/'));
    folder.mkdirs();
    PsiDirectory directory = PsiManager.getInstance(holder.getModule().getProject()).findDirectory(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder));
    return JavaDirectoryService.getInstance().createClass(directory, CreateClassUtil.extractClassName(holder.getClassName()), templateName, false,
                                                          Map.of("ENTITY_NAME", String.valueOf(holder.getName())));
  }
}
