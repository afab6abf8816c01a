// Stand-in for the IDE host: offers the consoles that can be opened from a data context (a persistence unit chosen in
// a view); each runner opens or reuses one.
package com.intellij.database.script;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.ui.popup.PopupStep;

import javax.swing.Icon;
import java.util.List;

public abstract class PersistenceConsoleProvider {
  public abstract boolean hasRunners(DataContext dataContext);

  public abstract List<Runner> getRunners(DataContext dataContext);

  public abstract static class Runner {
    public abstract String getDisplayName();

    public abstract Icon getIcon();

    public abstract boolean isAlreadyRunning();

    public abstract void run();

    /** The choices offered before running (a popup), or null. */
    public PopupStep<?> getOptionsStep() {
      return null;
    }
  }
}
