// Stand-in for the IDE host: makes pointers to modules; a pointer finds its module by name in the ModuleManager.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ModulePointerManager {
  private static final Map<Project, ModulePointerManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final Map<String, ModulePointer> myPointers = new HashMap<>();

  private ModulePointerManager(Project project) {
    myProject = project;
  }

  public static ModulePointerManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ModulePointerManager::new);
  }

  public ModulePointer create(Module module) {
    return create(module.getName());
  }

  /** One pointer per name, so pointers to the same module are the same object. */
  public synchronized ModulePointer create(String moduleName) {
    return myPointers.computeIfAbsent(moduleName, n -> new ModulePointer() {
      @Override
      public String getModuleName() {
        return n;
      }

      @Override
      public Module getModule() {
        return ModuleManager.getInstance(myProject).findModuleByName(n);
      }
    });
  }
}
