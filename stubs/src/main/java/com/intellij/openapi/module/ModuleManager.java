// Stand-in for the IDE host: the modules of a project, kept in memory; a module is named after its .iml file.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one manager per project in a weak, synchronized map, and each manager's modules in a list
 * in the order newModule added them; findModuleByName returns the first module with the name.
 */
public class ModuleManager {
  private static final Map<Project, ModuleManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final List<Module> myModules = new ArrayList<>();

  private ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ModuleManager::new);
  }

  public Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public Module findModuleByName(String name) {
    for (Module module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /**
   * The module type id is ignored in this stub, unlike the IDE, where it sets the module's type;
   * "/p/app.iml" gives a module named "app".
   */
  public Module newModule(String filePath, String moduleTypeId) {
    String fileName = new File(filePath).getName();
    String name = fileName.endsWith(".iml") ? fileName.substring(0, fileName.length() - 4) : fileName;
    Module module = new Module() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public String getModuleFilePath() {
        return filePath;
      }

      @Override
      public String toString() {
        return name;
      }
    };
    myModules.add(module);
    return module;
  }
}
