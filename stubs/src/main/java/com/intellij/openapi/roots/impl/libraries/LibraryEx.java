// Stand-in for the IDE host: a library with its kind and the properties of that kind.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryProperties;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;

public interface LibraryEx extends Library {
  PersistentLibraryKind<?> getKind();

  LibraryProperties getProperties();

  boolean isDisposed();

  @Override
  ModifiableModelEx getModifiableModel();

  interface ModifiableModelEx extends Library.ModifiableModel {
    LibraryProperties getProperties();

    void setProperties(LibraryProperties properties);
  }
}
