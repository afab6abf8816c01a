// Stand-in for the IDE host: reloading changed classes into debugged processes after a build. No debug session
// exists here (see DebuggerManagerEx), so there is never anything to reload.
package com.intellij.debugger.ui;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.project.Project;

public class HotSwapUI {
  private static final HotSwapUI ourInstance = new HotSwapUI();

  public static HotSwapUI getInstance(Project project) {
    return ourInstance;
  }

  /** The next build does not reload classes on its own; no build here reloads any, so there is nothing to keep. */
  public void dontPerformHotswapAfterThisCompilation() {
  }

  public void reloadChangedClasses(DebuggerSession session, boolean compileBeforeHotswap) {
    throw new UnsupportedOperationException("no debugger here to reload classes into");
  }
}
