// Stand-in for the IDE host: a library kind whose properties are kept with the library.
package com.intellij.openapi.roots.libraries;

public class PersistentLibraryKind<P extends LibraryProperties> extends LibraryKind {
  public PersistentLibraryKind(String kindId) {
    super(kindId);
  }

  /** Empty properties for a library of this kind, filled from storage; null for kinds that keep none of their own. */
  public P createDefaultProperties() {
    return null;
  }
}
