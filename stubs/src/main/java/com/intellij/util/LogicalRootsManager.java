// Stand-in for the IDE host: the providers of a project's logical roots by kind; LOGICAL_ROOTS tells of their change.
package com.intellij.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class LogicalRootsManager {
  public static final Topic<LogicalRootListener> LOGICAL_ROOTS = Topic.create("logical roots", LogicalRootListener.class);
  private static final Map<Project, LogicalRootsManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Map<LogicalRootType<?>, NotNullFunction<Module, ? extends List<?>>> myProviders = new HashMap<>();

  public static LogicalRootsManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new LogicalRootsManager());
  }

  public <T> void registerLogicalRootProvider(LogicalRootType<T> type, NotNullFunction<Module, List<T>> provider) {
    myProviders.put(type, provider);
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getLogicalRootsOfType(Module module, LogicalRootType<T> type) {
    NotNullFunction<Module, ? extends List<?>> provider = myProviders.get(type);
    return provider == null ? List.of() : (List<T>)provider.fun(module);
  }

  public interface LogicalRootListener {
    void logicalRootsChanged();
  }
}
