// Stand-in for the IDE host: a type of library, registered as an extension, with its kind.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class LibraryType<P extends LibraryProperties> {
  public static final ExtensionPointName<LibraryType<?>> EP_NAME = ExtensionPointName.create("com.intellij.library.type");
  private final PersistentLibraryKind<P> myKind;

  protected LibraryType(PersistentLibraryKind<P> kind) {
    myKind = kind;
  }

  public PersistentLibraryKind<P> getKind() {
    return myKind;
  }
}
