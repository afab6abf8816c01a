// Stand-in for the IDE host: a dialog with OK and Cancel around the panel its subclass makes (a Swing option pane). The
// answer a test sets stands for the user: it may fill the panel and says whether OK is pressed.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private static Predicate<DialogWrapper> ourTestAnswer;
  private String myTitle;
  private String myErrorText;
  private JComponent myCenterPanel;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) {
  }

  public static void setTestAnswer(Predicate<DialogWrapper> answer) {
    ourTestAnswer = answer;
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  public JComponent getContentPanel() {
    return myCenterPanel;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  /** Shows what is wrong with the input; the dialog stays open. */
  protected void setErrorText(String text) {
    myErrorText = text;
  }

  public void show() {
    boolean ok = ourTestAnswer != null
                 ? ourTestAnswer.test(this)
                 : JOptionPane.showConfirmDialog(null, myCenterPanel, myTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    if (ok) {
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
