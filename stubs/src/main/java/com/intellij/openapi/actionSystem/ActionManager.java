// Stand-in for the IDE host: the registry of actions by id, filled by the start.
package com.intellij.openapi.actionSystem;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new LinkedHashMap<>();

  public static ActionManager getInstance() {
    return ourInstance;
  }

  public synchronized void clear() {
    myActions.clear();
  }

  public synchronized void registerAction(String id, AnAction action) {
    myActions.put(id, action);
  }

  public ActionToolbar createActionToolbar(String place, DefaultActionGroup group, boolean horizontal) {
    return new ActionToolbar(group);
  }

  /** A registered action, or one of the host's own (the database settings, which do nothing here). */
  public synchronized AnAction getAction(String id) {
    return myActions.computeIfAbsent(id, key -> !key.equals("Database.Settings") ? null : new AnAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
      }
    });
  }
}
