// Stand-in for the IDE host: starts builds of a project. Nothing is compiled here: a make runs the tasks registered to
// run after compiling, then the generic validators registered, each over all its items.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

import com.intellij.openapi.compiler.generic.CompileItem;
import com.intellij.openapi.compiler.generic.GenericCompiler;
import com.intellij.openapi.compiler.generic.GenericCompilerInstance;
import com.intellij.openapi.compiler.generic.GenericCompilerProcessingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

  private final List<CompileTask> myAfterTasks = new ArrayList<>();
  private final List<Compiler> myCompilers = new ArrayList<>();

  public void addAfterTask(CompileTask task) {
    myAfterTasks.add(task);
  }

  public void addCompiler(Compiler compiler) {
    myCompilers.add(compiler);
  }

  public void make(CompileScope scope, CompileStatusNotification callback) {
    make(scope, null, callback);
  }

  /** The project hears of the build's end (COMPILATION_STATUS), then the callback. */
  public void make(CompileScope scope, CompilerFilter filter, CompileStatusNotification callback) {
    // Unlike the host, nothing compiles, the filter is ignored and it all runs synchronously;
    // warnings are always 0 and aborted is always false.
    CompileContext context = new CompileContext(myProject, scope);
    for (CompileTask task : myAfterTasks) task.execute(context);
    for (Compiler compiler : myCompilers) {
      if (compiler instanceof GenericCompiler) run(((GenericCompiler<?, ?, ?>)compiler).createInstance(context));
    }
    int errors = context.getMessageCount(CompilerMessageCategory.ERROR);    myProject.getMessageBus().syncPublisher(CompilerTopics.COMPILATION_STATUS).compilationFinished(false, errors, 0, context);
    if (callback != null) callback.finished(false, errors, 0, context);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void run(GenericCompilerInstance instance) {
    // Every item is reprocessed with no up-to-date check, unlike the host.
    for (Object target : instance.getSelectedTargets()) {
      List<GenericCompilerProcessingItem> items = new ArrayList<>();
      for (Object item : instance.getItems(target)) items.add(new GenericCompilerProcessingItem((CompileItem)item));
      instance.processItems(target, items, List.of(), item -> {});
    }
  }
}
