/*
 * Offers an intention that opens EntityListenerBindingsDialog for a class with an EntityListener
 * persistence role, when the caret is on that class's declaration header. isAvailable applies the
 * caret and file checks, then lets getExplanation decide; its non-null text becomes the caption.
 * invoke re-resolves the class, looks up the role again and shows the dialog for the role's facet.
 */
package com.intellij.jpa.intentions;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.javaee.model.common.persistence.mapping.EntityListener;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.EntityListenerBindingsDialog;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaEntityListenerBindingsAction extends PsiElementBaseIntentionAction {
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (element instanceof PsiWhiteSpace) return false;
    final PsiFile file = element.getContainingFile();
    if (!(file instanceof PsiJavaFile) || file.getLanguage() != StdLanguages.JAVA) {
      return false;
    }
    final int offset = editor.getCaretModel().getOffset();
    final PsiClass target = PsiTreeUtil.getParentOfType(element, PsiClass.class);
    // A null qualified name excludes classes without one, such as anonymous classes, since the
    // dialog is keyed by that name.
    if (target == null || !target.isValid() || target.getQualifiedName() == null) {
      return false;
    }
    // The caret must be inside the class declaration range, not anywhere in the class body.
    if (!HighlightNamesUtil.getClassDeclarationTextRange(target).containsRange(offset, offset + 1)) return false;
    final PsiDocComment docComment = target.getDocComment();
    if (docComment != null && docComment.getTextRange().containsRange(offset, offset + 1)) return false;
    // A parse error directly under the class disables the intention.
    if (PsiTreeUtil.getChildOfType(target, PsiErrorElement.class) != null) return false;
    final String text = getExplanation(target);
    if (text != null) {
      setText(text);
      return true;
    }
    return false;
  }

  @NotNull
  public String getFamilyName() {
    return JpaMessages.message("intention.persistence.edit.entity.listener.bindings.family");
  }

  @Nullable
  public static String getExplanation(final PsiClass target) {
    // Availability depends only on the class having a persistence role with the EntityListener
    // model class; the class name goes into the caption.
    final PersistenceClassRole role = JpaUtil.getFirstPersistenceRoleWithClass(target, EntityListener.class);
    if (role != null) {
      return JpaMessages.message("intention.persistence.edit.entity.listener.bindings.text", target.getName());
    }
    return null;
  }

  public void invoke(@NotNull final Project project, final Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    final PsiClass target = PsiTreeUtil.getParentOfType(element, PsiClass.class);
    // The assertion relies on isAvailable having found a named class at this position; the role is
    // likewise assumed to still exist, since its facet is needed.
    assert target != null;
    final PersistenceClassRole role = JpaUtil.getFirstPersistenceRoleWithClass(target, EntityListener.class);
    final EntityListenerBindingsDialog dialog = new EntityListenerBindingsDialog(project, target.getQualifiedName(), role.getFacet());
    dialog.show();
  }

  /**
   * Returning false lets the modal dialog open outside a write action.
   */
  public boolean startInWriteAction() {
    return false;
  }
}
