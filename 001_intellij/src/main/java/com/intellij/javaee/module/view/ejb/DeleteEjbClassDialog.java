/*
 * Builds a confirmation dialog that shows the class's qualified name and one check box, which is
 * on by default. The box's text names the companion class when one is given, and isDeleteClasses
 * reports the box's state for the caller to act on.
 */
package com.intellij.javaee.module.view.ejb;

import com.intellij.javaee.J2EEBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiClass;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Confirms deleting an EJB class and, with it, its companion interface; the class files are deleted when the check box
 * is on.
 */
public class DeleteEjbClassDialog extends DialogWrapper {
  private final JPanel myPanel = new JPanel();
  private final JCheckBox myDeleteClasses;

  public DeleteEjbClassDialog(Project project, PsiClass aClass, PsiClass companionClass, String title) {
    super(project, true);
    myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
    myPanel.add(new JLabel(J2EEBundle.message("message.delete.ejb.class", aClass.getQualifiedName())));
    // A null companion selects the single-class message; otherwise the message takes the
    // companion's qualified name.
    myDeleteClasses = new JCheckBox(companionClass == null ? J2EEBundle.message("checkbox.delete.ejb.class")
                                    : J2EEBundle.message("checkbox.delete.ejb.classes", companionClass.getQualifiedName()), true);
    myPanel.add(myDeleteClasses);
    setTitle(title);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel;
  }

  public boolean isDeleteClasses() {
    return myDeleteClasses.isSelected();
  }
}
