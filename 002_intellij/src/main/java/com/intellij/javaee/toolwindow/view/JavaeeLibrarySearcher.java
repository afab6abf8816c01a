/*
 * Reports whether any project module is claimed by at least one registered framework provider,
 * trying every provider on each module and stopping at the first match.
 */
package com.intellij.javaee.toolwindow.view;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ext.LibrarySearchHelper;

public class JavaeeLibrarySearcher implements LibrarySearchHelper {

  public boolean isLibraryExists(Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (JavaeeViewFrameworkProvider frameworkProvider : Extensions.getExtensions(JavaeeViewFrameworkProvider.EXTENSION_POINT_NAME)) {
        if (frameworkProvider.isAvailable(module)) return true;
      }
    }
    // Also reached when the project has no modules or no providers are registered.
    return false;
  }
}
