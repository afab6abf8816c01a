// Stand-in for the IDE host: a modal dialog with OK and Cancel, shown as a Swing option pane. A test dialog, when set,
// answers it instead: it may fill the dialog's fields, then answers OK or cancel, as a user pressing the button.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import java.awt.event.ActionEvent;
import java.util.function.ToIntFunction;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private static ToIntFunction<DialogWrapper> ourTestDialog;
  private String myTitle;
  private int myExitCode = CANCEL_EXIT_CODE;
  private boolean myOKActionEnabled = true;
  private JComponent myCenterPanel;

  protected DialogWrapper(Project project) {
  }

  protected DialogWrapper(Project project, boolean canBeParent) {
  }

  public static ToIntFunction<DialogWrapper> setTestDialog(ToIntFunction<DialogWrapper> dialog) {
    ToIntFunction<DialogWrapper> previous = ourTestDialog;
    ourTestDialog = dialog;
    return previous;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getContentPanel() {
    return myCenterPanel;
  }

  /** Would show what is wrong with the input; the dialog stays open. */
  protected void setErrorText(String text) {
  }

  /** The dialog's buttons; OK and Cancel by default. */
  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected Action getOKAction() {
    return action("OK", this::doOKAction);
  }

  protected Action getCancelAction() {
    return action("Cancel", this::doCancelAction);
  }

  protected Action getHelpAction() {
    return action("Help", this::doHelpAction);
  }

  protected void doHelpAction() {
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  private static Action action(String name, Runnable runnable) {
    return new AbstractAction(name) {
      @Override
      public void actionPerformed(ActionEvent e) {
        runnable.run();
      }
    };
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public void show() {
    JComponent panel = myCenterPanel != null ? myCenterPanel : createCenterPanel();
    while (true) {
      int answer = ourTestDialog != null ? ourTestDialog.applyAsInt(this)
                   : JOptionPane.showConfirmDialog(null, panel, myTitle, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION
                     ? OK_EXIT_CODE : CANCEL_EXIT_CODE;
      if (answer != OK_EXIT_CODE) {
        doCancelAction();
        return;
      }
      doOKAction();
      if (isOK() || ourTestDialog != null) return;
    }
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  protected void doOKAction() {
    if (myOKActionEnabled) close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
  }

  protected void setOKActionEnabled(boolean enabled) {
    myOKActionEnabled = enabled;
  }
}
