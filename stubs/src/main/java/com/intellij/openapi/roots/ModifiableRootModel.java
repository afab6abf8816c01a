// Stand-in for the IDE host: changes to the dependencies of a module, made at once on commit().
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

public interface ModifiableRootModel extends ModuleRootModel {
  Project getProject();

  LibraryOrderEntry addLibraryEntry(Library library);

  void removeOrderEntry(OrderEntry entry);

  void commit();

  /** Adds a source root (production or test) at the URL. */
  void addSourceFolder(String url, boolean isTestSource);

  /** Adds a content root (the folder holding the module's files) at the URL. */
  void addContentEntry(String url);
}
