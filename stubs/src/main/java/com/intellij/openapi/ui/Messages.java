// Stand-in for the IDE host: message dialogs (Swing option panes); answers YES = 0, NO = 1.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import java.awt.Component;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    return showYesNoDialog((Component)null, message, title, icon);
  }

  public static int showYesNoDialog(Component parent, String message, String title, Icon icon) {
    int answer = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return answer == JOptionPane.YES_OPTION ? YES : NO;
  }
}
