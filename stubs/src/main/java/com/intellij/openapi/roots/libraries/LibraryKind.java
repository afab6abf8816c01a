// Stand-in for the IDE host: the kind of a library, by id.
package com.intellij.openapi.roots.libraries;

public class LibraryKind {
  private static final java.util.Map<String, LibraryKind> ourKinds = new java.util.concurrent.ConcurrentHashMap<>();
  private final String myKindId;

  public LibraryKind(String kindId) {
    myKindId = kindId;
    ourKinds.put(kindId, this);
  }

  /** The kind created with this id, or null. */
  public static LibraryKind findById(String kindId) {
    return kindId == null ? null : ourKinds.get(kindId);
  }

  public String getKindId() {
    return myKindId;
  }
}
