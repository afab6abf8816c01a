// Stand-in for the IDE host: where a file lies among the project's module roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class ProjectFileIndex {
  private final Project myProject;

  public ProjectFileIndex(Project project) {
    myProject = project;
  }

  /** Whether the file lies under a test source root of a module. */
  public boolean isInTestSourceContent(VirtualFile file) {
    String url = "file://" + file.getPath();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      ModuleRootManager roots = ModuleRootManager.getInstance(module);
      List<String> production = List.of(roots.getSourceRootUrls(false));
      for (String root : roots.getSourceRootUrls(true)) {
        if (!production.contains(root) && (url + "/").startsWith(root.endsWith("/") ? root : root + "/")) return true;
      }
    }
    return false;
  }
}
