/*
 * Offers, on the declaration header of a class with a qualified name that has an interceptor role
 * in an EJB module of version 3.0 or later, to open a dialog for editing that interceptor's
 * bindings. isAvailable filters by file and caret position and then calls getExplanation.
 * getExplanation checks the module's EJB version and the interceptor role. invoke opens
 * InterceptorBindingsDialog with the class's qualified name and the module's EJB facet, outside a
 * write action.
 */
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.module.view.ejb.InterceptorBindingsDialog;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class EJBInterceptorBindingAction extends PsiElementBaseIntentionAction {
  private static final Logger LOG = Logger.getInstance(EJBInterceptorBindingAction.class.getName());

  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (element instanceof PsiWhiteSpace) return false;
    final PsiFile file = element.getContainingFile();
    if (!(file instanceof PsiJavaFile)) return false;
    if (file.getLanguage() != StdLanguages.JAVA) return false;

    final int offset = editor.getCaretModel().getOffset();
    final PsiClass targetClass = PsiTreeUtil.getParentOfType(element, PsiClass.class);
    if (targetClass == null || !targetClass.isValid()) return false;
    // Classes without a qualified name are excluded, because invoke hands that name to the dialog.
    if (targetClass.getQualifiedName() == null) return false;
    // The caret must sit within the class declaration's header range. A caret inside a member or
    // the class body does not qualify.
    if (!HighlightNamesUtil.getClassDeclarationTextRange(targetClass).containsRange(offset, offset + 1)) return false;
    if (targetClass.getDocComment() != null && targetClass.getDocComment().getTextRange().containsRange(offset, offset + 1)) return false;
    if (PsiTreeUtil.getChildOfType(targetClass, PsiErrorElement.class) != null) return false;
    final String text = getExplanation(targetClass);
    if (text != null) {
      setText(text);
      return true;
    }
    return false;
  }

  @NotNull
  public String getFamilyName() {
    return CodeInsightBundle.message("intention.edit.interceptor.binding.family");
  }

  public static String getExplanation(final PsiClass psiClass) {
    final EjbFacet ejbFacet = EjbUtil.getEjbFacet(psiClass);
    // compareTo returning a positive value means 3.0 ranks above the module's version, so modules
    // older than 3.0 are rejected, as are classes with no EJB facet.
    if (ejbFacet == null || EjbDescriptorVersion.EJB_VERSION_3_0.compareTo(EjbUtil.getVersion(ejbFacet)) > 0) return null;

    boolean good = false;
    // Qualifies only if some role is an interceptor-class role whose interceptor class resolves to
    // this very class.
    for (EjbClassRole role : OldEjbRolesUtil.getEjbRoles(psiClass)) {
      if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_INTERCEPTOR_CLASS && 
          psiClass.equals(role.getInterceptor().getInterceptorClass().getValue())) {
        good = true;
        break;
      }
    }
    return good ? CodeInsightBundle.message("intention.edit.interceptor.binding.text", psiClass.getName()) :
      null;
  }

  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    // The class is looked up again from the element, relying on isAvailable having already
    // confirmed that it exists.
    final PsiClass targetClass = PsiTreeUtil.getParentOfType(element, PsiClass.class);
    final EjbFacet ejbFacet = EjbUtil.getEjbFacet(targetClass);
    InterceptorBindingsDialog dialog = new InterceptorBindingsDialog(project, targetClass.getQualifiedName(), ejbFacet);
    dialog.show();
  }

  /**
   * Returning false keeps the modal dialog from being shown inside a write action.
   */
  public boolean startInWriteAction() {
    return false;
  }
}
