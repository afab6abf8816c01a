// Stand-in for the IDE host: a source of libraries the Add Framework wizard can offer for a framework.
package com.intellij.facet.impl.ui.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryKind;

import java.util.Set;

public abstract class FrameworkLibraryProvider {
  public abstract String getPresentableName();

  public abstract Set<LibraryKind> getAvailableLibraryKinds();

  public abstract Library createLibrary(Set<? extends LibraryKind> suitableLibraryKinds);
}
