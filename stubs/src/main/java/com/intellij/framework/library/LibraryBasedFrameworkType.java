// Stand-in for the IDE host: a framework type whose support is a library of the given library type.
package com.intellij.framework.library;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.openapi.roots.libraries.LibraryType;

public abstract class LibraryBasedFrameworkType extends FrameworkTypeEx {
  private final Class<? extends DownloadableLibraryType> myLibraryTypeClass;

  protected LibraryBasedFrameworkType(String id, Class<? extends DownloadableLibraryType> libraryTypeClass) {
    super(id);
    myLibraryTypeClass = libraryTypeClass;
  }

  public DownloadableLibraryType getLibraryType() {
    return LibraryType.EP_NAME.findExtension(myLibraryTypeClass);
  }
}
