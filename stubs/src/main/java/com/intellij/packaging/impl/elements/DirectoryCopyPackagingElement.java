// Stand-in for the IDE host: an artifact layout node copying the contents of a folder.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public class DirectoryCopyPackagingElement extends PackagingElement<DirectoryCopyPackagingElement> {
  private final String myDirectoryPath;

  public DirectoryCopyPackagingElement(String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  public String getFilePath() {
    return myDirectoryPath;
  }

  public VirtualFile findFile() {
    return LocalFileSystem.getInstance().findFileByPath(myDirectoryPath);
  }

  /** A copied folder here is a class root (of a library or an output). */
  @Override
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof DirectoryCopyPackagingElement && ((DirectoryCopyPackagingElement)element).myDirectoryPath.equals(myDirectoryPath);
  }
}
