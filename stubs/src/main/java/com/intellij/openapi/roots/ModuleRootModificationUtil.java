// Stand-in for the IDE host: one-step changes to a module's dependencies.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;

/**
 * Adds the library entry through a modifiable model and commits it at once.
 */
public final class ModuleRootModificationUtil {
  private ModuleRootModificationUtil() {
  }

  public static void addDependency(Module module, Library library, DependencyScope scope, boolean exported) {
    ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
    LibraryOrderEntry entry = model.addLibraryEntry(library);
    entry.setScope(scope);
    entry.setExported(exported);
    model.commit();
  }
}
