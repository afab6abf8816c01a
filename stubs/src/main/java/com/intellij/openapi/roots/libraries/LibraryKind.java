// Stand-in for the IDE host: the kind of a library, by id.
package com.intellij.openapi.roots.libraries;

public class LibraryKind {
  private final String myKindId;

  public LibraryKind(String kindId) {
    myKindId = kindId;
  }

  public String getKindId() {
    return myKindId;
  }
}
