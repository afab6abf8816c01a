// Stand-in for the IDE host: reloading changed classes into debugged processes after a build. No debug session
// exists here (see DebuggerManagerEx), so there is never anything to reload.
package com.intellij.debugger.ui;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class HotSwapUI {
  private static final Map<Project, HotSwapUI> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private boolean myPerformHotswapAfterCompilation = true;

  public static HotSwapUI getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new HotSwapUI());
  }

  /** The next build does not reload classes on its own. */
  public void dontPerformHotswapAfterThisCompilation() {
    myPerformHotswapAfterCompilation = false;
  }

  public void reloadChangedClasses(DebuggerSession session, boolean compileBeforeHotswap) {
    throw new UnsupportedOperationException("no debugger here to reload classes into");
  }
}
