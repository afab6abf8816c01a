// Stand-in for the IDE host: a folder in an artifact's output.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public class DirectoryPackagingElement extends CompositePackagingElement<DirectoryPackagingElement> {
  private String myDirectoryName;

  /**
   * No element type is passed up here, while the IDE's constructor gives the directory element
   * type.
   */
  public DirectoryPackagingElement(String directoryName) {
    myDirectoryName = directoryName;
  }

  @Override
  public String getName() {
    return myDirectoryName;
  }

  @Override
  public DirectoryPackagingElement getState() {
    return this;
  }

  @Override
  public void loadState(DirectoryPackagingElement state) {
    myDirectoryName = state.myDirectoryName;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof DirectoryPackagingElement && ((DirectoryPackagingElement)element).myDirectoryName.equals(myDirectoryName);
  }

  @Override
  public String toString() {
    return "dir:" + myDirectoryName;
  }
}
