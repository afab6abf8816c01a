// Stand-in for the IDE host: a module's dependency on a library, with its scope.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

public class LibraryOrderEntry implements OrderEntry {
  private final Library myLibrary;
  private DependencyScope myScope = DependencyScope.COMPILE;
  private boolean myExported;

  public LibraryOrderEntry(Library library) {
    myLibrary = library;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  public DependencyScope getScope() {
    return myScope;
  }

  public void setScope(DependencyScope scope) {
    myScope = scope;
  }

  public void setExported(boolean exported) {
    myExported = exported;
  }
}
