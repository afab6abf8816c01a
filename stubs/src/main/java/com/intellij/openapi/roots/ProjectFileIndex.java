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

  /** No folders are excluded here. */
  public boolean isExcluded(VirtualFile file) {
    return false;
  }

  /** Whether the file lies under a classes root of a library of a module (a jar's entries count as in the jar). */
  public boolean isInLibraryClasses(VirtualFile file) {
    String path = file.getPath();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      boolean[] found = {false};
      OrderEnumerator.orderEntries(module).librariesOnly().forEachLibrary(library -> {
        for (String url : library.getUrls(OrderRootType.CLASSES)) {
          String root = url.substring(url.indexOf("://") + 3);
          if (root.endsWith("!/")) root = root.substring(0, root.length() - 2);
          found[0] |= path.equals(root) || path.startsWith(root.endsWith("/") || root.endsWith("!") ? root : root + "/") || path.startsWith(root + "!/");
        }
        return !found[0];
      });
      if (found[0]) return true;
    }
    return false;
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
