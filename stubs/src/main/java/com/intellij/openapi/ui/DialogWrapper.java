// Stand-in for the IDE host: a modal dialog with OK and Cancel around a center panel. Where there is no screen (the
// tests), the answer set with setTestAnswer stands for the user: it may fill the panel and says whether OK is pressed;
// without one the dialog is cancelled.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.function.Predicate;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private static Predicate<DialogWrapper> ourTestAnswer;

  private final JLabel myErrorLabel = new JLabel();
  private JComponent myCenterPanel;
  private JDialog myDialog;
  private String myTitle;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Project project) {
  }

  public static void setTestAnswer(Predicate<DialogWrapper> answer) {
    ourTestAnswer = answer;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getContentPanel() {
    return myCenterPanel;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  protected void setErrorText(String text) {
    myErrorLabel.setText(text);
  }

  public String getErrorText() {
    return myErrorLabel.getText();
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    if (myDialog != null) myDialog.dispose();
  }

  public int getExitCode() {
    return myExitCode;
  }

  public boolean isOK() {
    return myExitCode == OK_EXIT_CODE;
  }

  public boolean showAndGet() {
    show();
    return isOK();
  }

  public void show() {
    if (GraphicsEnvironment.isHeadless()) {
      if (ourTestAnswer != null && ourTestAnswer.test(this)) doOKAction();
      else doCancelAction();
      return;
    }
    myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
    JButton ok = new JButton("OK");
    ok.addActionListener(e -> doOKAction());
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> doCancelAction());
    JPanel buttons = new JPanel();
    buttons.add(myErrorLabel);
    buttons.add(ok);
    buttons.add(cancel);
    myDialog.getContentPane().add(myCenterPanel, BorderLayout.CENTER);
    myDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    myDialog.pack();
    myDialog.setVisible(true);
  }
}
