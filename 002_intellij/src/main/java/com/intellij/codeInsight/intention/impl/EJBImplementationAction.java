/*
 * Offers, on the declaration of a public, non-static, non-constructor method of a class that has
 * an EJB role other than the bean class itself, to add that method's implementations to the bean's
 * implementation class. isAvailable checks the caret position and then calls getExplanation.
 * getExplanation picks a method role through suggestMethodDeclRole and builds the intention text
 * from the candidate implementations that the implementation class still lacks. invoke recomputes
 * the same role, makes both files writable, generates override or implement stubs and adds each
 * stub whose signature is still missing.
 */
package com.intellij.codeInsight.intention.impl;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.generation.OverrideImplementUtil;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.EjbUtil;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.ejb.role.EjbDeclMethodRole;
import com.intellij.javaee.ejb.role.EjbDeclMethodRoleImpl;
import com.intellij.javaee.ejb.role.EjbMethodRole;
import com.intellij.javaee.ejb.role.EjbMethodRoleImpl;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.lang.StdLanguages;
import com.intellij.openapi.command.undo.UndoUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class EJBImplementationAction extends PsiElementBaseIntentionAction {
  private static final Logger LOG = Logger.getInstance(EJBImplementationAction.class.getName());

  /**
   * The intention appears only on the method's header. It is rejected on whitespace, in non-Java
   * files, in methods with a direct parse-error child, and with the caret inside the body or the
   * doc comment. It is available only when getExplanation returns text, which also becomes the
   * shown label.
   */
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (element instanceof PsiWhiteSpace) return false;
    final PsiFile file = element.getContainingFile();
    if (!(file instanceof PsiJavaFile)) return false;
    if (file.getLanguage() != StdLanguages.JAVA) return false;

    final int offset = editor.getCaretModel().getOffset();
    final PsiMethod targetMethod = PsiTreeUtil.getParentOfType(element, PsiMethod.class);
    if (targetMethod == null || !targetMethod.isValid()) return false;

    if (PsiTreeUtil.getChildOfType(targetMethod, PsiErrorElement.class) != null) return false;
    // containsRange(offset, offset+1) tests the character right after the caret. For example, with
    // the caret at 120 and a body spanning 100..200, the range 120..121 is inside the body, so the
    // intention is hidden.
    if (targetMethod.getBody() != null && targetMethod.getBody().getTextRange().containsRange(offset, offset+1)) return false;
    if (targetMethod.getDocComment() != null && targetMethod.getDocComment().getTextRange().containsRange(offset, offset+1)) return false;

    final String text = getExplanation(targetMethod);
    if (text != null) {
      setText(text);
      return true;
    }
    return false;
  }

  @NotNull
  public String getFamilyName() {
    return J2EEBundle.message("intention.add.method.to.ejb.class.family");
  }

  /**
   * A null result means no role needs implementing, and isAvailable treats that as not available.
   */
  public static String getExplanation(final PsiMethod psiMethod) {
    EjbDeclMethodRole methodRole = suggestMethodDeclRole(psiMethod);
    if (methodRole == null) return null;

    return getExplanationText(methodRole);
  }

  /**
   * Returns the first role found, in role order, that is a declaring-method role, is not
   * completely implemented and belongs to a bean whose implementation class resolves. Otherwise it
   * returns null.
   */
  private static EjbDeclMethodRole suggestMethodDeclRole(final PsiMethod targetMethod) {
    final String methodName = targetMethod.getName();
    if (!targetMethod.hasModifierProperty(PsiModifier.PUBLIC) ||
        targetMethod.hasModifierProperty(PsiModifier.STATIC) ||
        EjbUtil.isSpecialEjbClassMethod(methodName) ||
        targetMethod.isConstructor()) {
      return null;
    }

    final PsiClass psiClass = targetMethod.getContainingClass();
    for (EjbClassRole role : OldEjbRolesUtil.getEjbRoles(psiClass)) {
      // Roles with no bean are skipped, as is the bean-class role itself, because methods there
      // already live in the implementation class.
      if (role.getEnterpriseBean() == null ||
          role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_EJB_CLASS) {
        continue;
      }
      final EjbMethodRole methodRole = EjbMethodRoleImpl.suggestMethodRole(role, targetMethod);
      if (methodRole instanceof EjbDeclMethodRoleImpl) {
        EjbDeclMethodRole declMethodRole = (EjbDeclMethodRole) methodRole;
        if (!declMethodRole.isCompletelyImplemented()) {
          final EnterpriseBean ejb = role.getEnterpriseBean();
          final PsiClass implClass = ejb.getEjbClass().getValue();
          if (implClass != null) {
            return declMethodRole;
          }
        }
      }
    }
    return null;
  }

  /**
   * Keeps only candidates with no matching signature in implClass or its supertypes (checkBases is
   * true). For example, candidates ejbCreate and ejbPostCreate, where ejbCreate already exists,
   * give text naming just "ejbPostCreate". Several names are joined with "," and no spaces. The
   * result is null when the class is invalid or nothing is missing.
   */
  private static String getExplanationText(final EjbDeclMethodRole declMethodRole) {
    final EnterpriseBean ejb = declMethodRole.getEnterpriseBean();
    final PsiClass implClass = ejb.getEjbClass().getValue();
    if (implClass != null && implClass.isValid()) {
      PsiMethod[] candidates = declMethodRole.suggestImplementations();
      ArrayList<String> suggestedNamesList = new ArrayList<String>(candidates.length);
      for (PsiMethod candidate : candidates) {
        if (implClass.findMethodBySignature(candidate, true) == null) {
          suggestedNamesList.add(candidate.getName());
        }
      }
      String[] suggestedNames = ArrayUtil.toStringArray(suggestedNamesList);
      if (suggestedNames.length != 0) {
        return J2EEBundle.message("intention.add.method.to.ejb.class.text", StringUtil.join(suggestedNames, ","), implClass.getName());
      }
    }
    return null;
  }

  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Committing first makes the PSI match the editor text before roles are recomputed.
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    final PsiMethod targetMethod = PsiTreeUtil.getParentOfType(element, PsiMethod.class);
    LOG.assertTrue(targetMethod != null);

    // The role is recomputed here rather than carried over from isAvailable, so it reflects the
    // freshly committed PSI.
    final EjbDeclMethodRole methodRole = suggestMethodDeclRole(targetMethod);
    EnterpriseBean ejb = methodRole.getEnterpriseBean();
    LOG.assertTrue(methodRole instanceof EjbDeclMethodRoleImpl);
    final PsiClass implClass = ejb == null ? null : ejb.getEjbClass().getValue();

    // Warns and stops without changing anything when the bean's implementation class cannot be
    // resolved.
    if (implClass == null) {
      Messages.showMessageDialog(
          project,
          J2EEBundle.message("intention.add.method.to.ejb.class.error.no.impl.class.message"),
          CommonBundle.getWarningTitle(),
          Messages.getWarningIcon()
      );
      return;
    }

    // Both the file under the caret and the implementation class's file must be writable. A
    // refusal from either stops the action before any edit.
    if (!FileModificationService.getInstance().preparePsiElementForWrite(element)) return;
    final PsiFile targetFile = implClass.getContainingFile();
    if (!FileModificationService.getInstance().prepareFileForWrite(targetFile)) return;

    try {
      final Collection<PsiMethod> methods =
        OverrideImplementUtil.overrideOrImplementMethod(implClass, targetMethod, false);
      boolean dirty = false;
      // dirty becomes true only when introduceMethod actually adds a method.
      for (final PsiMethod method : methods) {
        dirty |= introduceMethod(implClass, method);
      }
      if (dirty) {
        // Edits go into the implementation class's file, so the caret's file is marked for undo
        // separately.
        UndoUtil.markPsiFileForUndo(element.getContainingFile());
      }
    } catch (IncorrectOperationException e) {
      LOG.error(e);
    }
  }

  /**
   * Adds the method only when implClass and its supertypes lack that signature, so a second
   * invocation does not duplicate stubs. It returns whether anything was added.
   */
  private static boolean introduceMethod(final PsiClass implClass, final PsiMethod method) throws IncorrectOperationException {
    if (implClass.findMethodBySignature(method, true) == null) {
      implClass.add(method);
      return true;
    }
    return false;
  }
}
