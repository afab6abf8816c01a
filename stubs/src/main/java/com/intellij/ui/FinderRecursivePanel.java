// Stand-in for the IDE host: a column of a finder view listing items of type T; the column right of it shows the
// selected item (another panel, or details).
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.JPanel;

public abstract class FinderRecursivePanel<T> extends JPanel implements Disposable {
  private final Project myProject;

  protected FinderRecursivePanel(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public void dispose() {
  }
}
