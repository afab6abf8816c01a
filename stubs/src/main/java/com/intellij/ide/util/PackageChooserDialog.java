// Stand-in for the IDE host: asks for a package (typed here, the package tree is not shown).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiPackage;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class PackageChooserDialog extends DialogWrapper {
  private final JTextField myField = new JTextField();

  public PackageChooserDialog(String title, Project project) {
    super(project, true);
    setTitle(title);
  }

  @Override
  protected JComponent createCenterPanel() {
    return myField;
  }

  public void selectPackage(String qualifiedName) {
    myField.setText(qualifiedName);
  }

  public PsiPackage getSelectedPackage() {
    String name = myField.getText().trim();
    return isOK() ? () -> name : null;
  }
}
