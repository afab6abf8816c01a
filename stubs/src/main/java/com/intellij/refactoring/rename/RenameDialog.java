// Stand-in for the IDE host: asks for an element's new name and the places to rename it in.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class RenameDialog extends DialogWrapper {
  private final PsiElement myElement;
  private final JTextField myNameField = new JTextField();

  /**
   * The name suggestion context and the editor are ignored, and the name field starts blank,
   * unlike the IDE's dialog, which offers the element's current name.
   */
  public RenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    super(project, true);
    myElement = element;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  protected boolean hasHelpAction() {
    return true;
  }

  protected boolean isToSearchInCommentsForRename() {
    return true;
  }

  protected boolean isToSearchForTextOccurencesForRename() {
    return false;
  }

  @Override
  protected JComponent createCenterPanel() {
    return myNameField;
  }
}
