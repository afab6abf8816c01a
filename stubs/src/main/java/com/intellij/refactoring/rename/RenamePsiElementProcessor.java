// Stand-in for the IDE host: an extension taking part in renaming elements it can process: what element is renamed,
// which others are renamed with it, and the dialog that asks for the new name.
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    return new RenameDialog(project, element, nameSuggestionContext, editor);
  }

  public PsiElement substituteElementToRename(PsiElement element, Editor editor) {
    return element;
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
  }

  public boolean isInplaceRenameSupported() {
    return true;
  }
}
