// Stand-in for the IDE host: a table of libraries (application, project or a plug-in's own level).
package com.intellij.openapi.roots.libraries;

import java.util.Iterator;

public interface LibraryTable {
  Library[] getLibraries();

  Library getLibraryByName(String name);

  Iterator<Library> getLibraryIterator();

  String getTableLevel();

  LibraryTablePresentation getPresentation();

  default boolean isEditable() {
    return true;
  }

  void addListener(Listener listener);

  void removeListener(Listener listener);

  /** Changes to a table, made at once on commit(). */
  interface ModifiableModel {
    Library createLibrary(String name);

    void removeLibrary(Library library);

    Iterator<Library> getLibraryIterator();

    void commit();
  }

  /** Told of committed changes to a table. */
  interface Listener {
    default void afterLibraryAdded(Library newLibrary) {
    }

    default void afterLibraryRenamed(Library library) {
    }

    default void beforeLibraryRemoved(Library library) {
    }

    default void afterLibraryRemoved(Library library) {
    }
  }
}
