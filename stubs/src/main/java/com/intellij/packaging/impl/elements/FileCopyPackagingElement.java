// Stand-in for the IDE host: a layout node copying one file.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

public class FileCopyPackagingElement extends PackagingElement<FileCopyPackagingElement> {
  private String myFilePath;

  /**
   * No element type is passed up here, while the IDE's constructor gives the file-copy element
   * type.
   */
  public FileCopyPackagingElement(String filePath) {
    myFilePath = filePath;
  }

  public VirtualFile findFile() {
    return LocalFileSystem.getInstance().findFileByPath(myFilePath);
  }

  /** The root inside the file when it is a jar (a library root), else null. */
  public VirtualFile getLibraryRoot() {
    return JarFileSystem.getInstance().getJarRootForLocalFile(findFile());
  }

  @Override
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return getLibraryRoot() != null ? PackagingElementOutputKind.JAR_FILES : PackagingElementOutputKind.OTHER;
  }

  @Override
  public FileCopyPackagingElement getState() {
    return this;
  }

  @Override
  public void loadState(FileCopyPackagingElement state) {
    myFilePath = state.myFilePath;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof FileCopyPackagingElement && ((FileCopyPackagingElement)element).myFilePath.equals(myFilePath);
  }

  @Override
  public String toString() {
    return "file:" + myFilePath;
  }
}
