// Stand-in for the IDE host: a library with its kind and the properties of that kind.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryProperties;

public interface LibraryEx extends Library {
  LibraryProperties getProperties();

  boolean isDisposed();

  @Override
  ModifiableModelEx getModifiableModel();

  interface ModifiableModelEx extends Library.ModifiableModel {
    void setProperties(LibraryProperties properties);
  }
}
