// Stand-in for the IDE host: message dialogs (Swing option panes); answers YES = 0, NO = 1. A test dialog, when set,
// is shown instead of a message; a test input dialog instead of an input dialog.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import java.awt.Component;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  private static TestDialog ourTestDialog;
  private static TestInputDialog ourTestInputDialog;

  public static TestDialog setTestDialog(TestDialog dialog) {
    TestDialog previous = ourTestDialog;
    ourTestDialog = dialog;
    return previous;
  }

  public static TestInputDialog setTestInputDialog(TestInputDialog dialog) {
    TestInputDialog previous = ourTestInputDialog;
    ourTestInputDialog = dialog;
    return previous;
  }

  /** The text entered, once the validator lets the dialog close; null when it is cancelled. */
  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue, InputValidator validator) {
    while (true) {
      String text = ourTestInputDialog != null ? ourTestInputDialog.show(message, initialValue)
                    : (String)JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null, initialValue);
      // checkInput is never called here, though the IDE uses it to enable OK while typing; only
      // canClose decides, and a test input dialog whose text fails it gives null instead of being
      // asked again.
      if (text == null || validator.canClose(text)) return text;
      if (ourTestInputDialog != null) return null;
    }
  }

  public static void showInfoMessage(Component parent, String message, String title) {
    show(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showInfoMessage(String message, String title) {
    showInfoMessage(null, message, title);
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    show(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showErrorDialog(Project project, String message, String title) {
    showErrorDialog((Component)null, message, title);
  }

  public static void showErrorDialog(String message, String title) {
    showErrorDialog((Component)null, message, title);
  }

  private static void show(Component parent, String message, String title, int type) {
    if (ourTestDialog != null) ourTestDialog.show(message);
    else JOptionPane.showMessageDialog(parent, message, title, type);
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    return showYesNoDialog((Component)null, message, title, icon);
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    return showYesNoDialog((Component)null, message, title, icon);
  }

  public static int showYesNoDialog(Component parent, String message, String title, Icon icon) {
    if (ourTestDialog != null) return ourTestDialog.show(message);
    int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return answer == JOptionPane.YES_OPTION ? YES : NO;
  }

  /**
   * The project and icon are ignored here and a warning pane is shown, unlike the IDE, which shows
   * the given icon.
   */
  public static void showMessageDialog(com.intellij.openapi.project.Project project, String message, String title, Icon icon) {
    show(null, message, title, JOptionPane.WARNING_MESSAGE);
  }

  public static Icon getErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }
}
