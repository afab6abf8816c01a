// Stand-in for the IDE host: starts builds of a project. No compilers are registered here, so a make runs no
// step and ends at once without errors.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class CompilerManager {
  private static final Map<Project, CompilerManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;

  private CompilerManager(Project project) {
    myProject = project;
  }

  public static CompilerManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, CompilerManager::new);
  }

  public void make(CompileScope scope, CompileStatusNotification callback) {
    make(scope, null, callback);
  }

  /** The project hears of the build's end (COMPILATION_STATUS), then the callback. */
  public void make(CompileScope scope, CompilerFilter filter, CompileStatusNotification callback) {
    CompileContext context = new CompileContext(myProject, scope);
    myProject.getMessageBus().syncPublisher(CompilerTopics.COMPILATION_STATUS).compilationFinished(false, 0, 0, context);
    if (callback != null) callback.finished(false, 0, 0, context);
  }
}
