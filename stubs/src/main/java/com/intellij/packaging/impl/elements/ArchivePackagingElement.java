// Stand-in for the IDE host: an archive (jar, war, ear...) in an artifact's output.
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public class ArchivePackagingElement extends CompositePackagingElement<ArchivePackagingElement> {
  private String myArchiveFileName;

  /**
   * No element type is passed up here, while the IDE's constructor gives the archive element type.
   */
  public ArchivePackagingElement(String archiveFileName) {
    myArchiveFileName = archiveFileName;
  }

  @Override
  public String getName() {
    return myArchiveFileName;
  }

  public String getArchiveFileName() {
    return myArchiveFileName;
  }

  @Override
  public ArchivePackagingElement getState() {
    return this;
  }

  @Override
  public void loadState(ArchivePackagingElement state) {
    myArchiveFileName = state.myArchiveFileName;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof ArchivePackagingElement && ((ArchivePackagingElement)element).myArchiveFileName.equals(myArchiveFileName);
  }

  @Override
  public String toString() {
    return "archive:" + myArchiveFileName;
  }
}
