package com.intellij.psi.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

/**
 * A folder of a web application as deployed (it may gather files of several web roots).
 */
public interface WebDirectoryElement extends PsiFileSystemItem {
  WebDirectoryElement[] EMPTY_ARRAY = new WebDirectoryElement[0];

  /** The path in the web application, from "/". */
  String getPath();

  boolean isDirectory();

  /** The files or folders of the web roots deployed at this path. */
  List<VirtualFile> getOriginalVirtualFiles();

  VirtualFile getOriginalVirtualFile();

  PsiFile getOriginalFile();

  @Override
  WebDirectoryElement[] getChildren();

  /** The element at a path relative to this folder, or at a web path when it starts with "/"; null when there is none. */
  PsiElement resolveRelative(String path);

  boolean processChildren(WebDirectoryProcessor processor);

  /** Gets the children of a folder by name; false stops the listing. */
  interface WebDirectoryProcessor {
    boolean execute(String name, boolean isDirectory) throws Exception;
  }
}
