// Stand-in for the IDE host: an intention offered at the element under the caret; its text is set when it is available.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class PsiElementBaseIntentionAction {
  private String myText = "";

  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  public abstract String getFamilyName();

  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }

  public boolean startInWriteAction() {
    return true;
  }
}
