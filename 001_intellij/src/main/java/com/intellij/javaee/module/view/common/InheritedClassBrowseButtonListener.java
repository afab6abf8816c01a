package com.intellij.javaee.module.view.common;

import com.intellij.openapi.project.Project;
import com.intellij.ui.FieldPanel;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The browse button of a class field: asks for a class (one extending the base class) and puts its name in the field.
 */
public class InheritedClassBrowseButtonListener implements ActionListener {
  private final String myBaseClass;
  private final String myTitle;
  private final Project myProject;

  public InheritedClassBrowseButtonListener(String baseClass, String title, Project project) {
    myBaseClass = baseClass;
    myTitle = title;
    myProject = project;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    FieldPanel field = (FieldPanel)SwingUtilities.getAncestorOfClass(FieldPanel.class, (Component)e.getSource());
    String className = JOptionPane.showInputDialog(field, myBaseClass, myTitle, JOptionPane.QUESTION_MESSAGE);
    if (className != null && field != null) field.setText(className);
  }
}
