// Stand-in for the IDE host: the topics of a project's message bus about its modules and their roots.
package com.intellij;

import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.util.messages.Topic;

public final class ProjectTopics {
  public static final Topic<ModuleRootListener> PROJECT_ROOTS = Topic.create("project root changes", ModuleRootListener.class);
  public static final Topic<ModuleListener> MODULES = Topic.create("modules added or removed", ModuleListener.class);
}
