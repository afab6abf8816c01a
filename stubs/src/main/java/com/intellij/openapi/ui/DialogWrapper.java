// Stand-in for the IDE host: a dialog with OK and Cancel around the panel its subclass makes (a Swing option pane).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private String myTitle;
  private JComponent myCenterPanel;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) {
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public void show() {
    if (JOptionPane.showConfirmDialog(null, myCenterPanel, myTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      doOKAction();
    }
  }

  /** Closes the dialog with OK. */
  protected void doOKAction() {
    myExitCode = OK_EXIT_CODE;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }
}
