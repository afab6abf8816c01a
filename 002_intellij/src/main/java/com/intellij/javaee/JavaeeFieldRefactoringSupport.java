/*
 * Supplies the refactoring support for model elements of one type T that are backed by fields or
 * accessors. It maps PSI or XML elements back to T, and for find usages it can widen the search to
 * all accessors of the element. Before widening, it asks the user whether to take the accessors
 * into account. The same question is reused by the rename processor below.
 */
package com.intellij.javaee;

import com.intellij.find.FindBundle;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.CommonModelRefactoringSupport;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class JavaeeFieldRefactoringSupport<T extends CommonModelElement> extends CommonModelRefactoringSupport<T, PsiMember> {
  /**
   * The concrete model type: every lookup returns only instances of this class, or null.
   */
  private final Class<T> myFieldClass;

  public JavaeeFieldRefactoringSupport(final Class<T> fieldClass) {
    super(PsiMember.class);
    myFieldClass = fieldClass;
  }

  /**
   * The handler's main element is the model element's identifying PSI element, which must not be
   * null, or assertNotNull fails.
   */
  protected FindUsagesHandler createFindUsagesHandler(final @NotNull T field, final @NotNull PsiElement originalElement) {
    final PsiElement psiElement = ObjectUtils.assertNotNull(field.getIdentifyingPsiElement());
    return new FindUsagesHandler(psiElement) {
      @NotNull
      public PsiElement[] getSecondaryElements() {
        final PsiElement[] result;
        // The question is asked on each call to getSecondaryElements, not once per handler.
        final boolean takeAccessors = askUserIfAccessorsShouldBeTakenIntoAccount(field, originalElement);
        if (takeAccessors) {
          final Collection<? extends PsiElement> accessors = getAccessors(field);
          result = PsiUtilCore.toPsiElementArray(accessors);
        }
        else {
          // If the user declines, only the element the search started from is searched besides the
          // primary element.
          result = new PsiElement[]{originalElement};
        }
        return result;
      }
    };
  }

  /**
   * Elements are resolved in three ways: XML tags through DOM, PSI members through the shared
   * persistence model, and any other element through the JAM model object. In each case the result
   * is null when nothing of type T matches.
   */
  public T getModelElementFromMetaData(PsiElement element) {
    if (element instanceof XmlTag) {
      XmlTag tag = (XmlTag)element;
      DomManager domManager = DomManager.getDomManager(tag.getProject());
      final DomElement domElement = domManager.getDomElement(tag);
      return ObjectUtils.tryCast(domElement, myFieldClass);
    } else if (element instanceof PsiMember) {
      PsiMember psiMember = (PsiMember)element;
      // Among the persistent attributes on the member, the first one that is an instance of T
      // wins, and a member with none gives null.
      final PersistentAttribute[] attributes = PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(psiMember).toArray(new PersistentAttribute[0]);
      for (final PersistentAttribute attribute : attributes) {
        if (myFieldClass.isInstance(attribute)) {
          return myFieldClass.cast(attribute);
        }
      }
      return null;
    }

    final Object modelObject = JamCommonUtil.getModelObject(element);
    return modelObject == null ? null : ObjectUtils.tryCast(modelObject, myFieldClass);
  }

  /**
   * In unit test mode this returns true without asking, so tests always include accessors.
   */
  boolean askUserIfAccessorsShouldBeTakenIntoAccount(final @NotNull T field, final @NotNull PsiElement originalElement) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return true;
    }

    // The identifying PSI element goes through a filtering processor whose inner check is false
    // when an element navigates to originalElement. The negated result marks a search that started
    // from the model's own navigation target.
    final boolean isModelNavigationElement = !ModelMergerUtil.createFilteringProcessor(new Processor<PsiElement>() {
      public boolean process(final PsiElement element) {
        return element.getNavigationElement() != originalElement;
      }
    }).process(field.getIdentifyingPsiElement());

    final String name = ElementPresentationManager.getTypeNameForObject(field) + " " + ElementPresentationManager.getElementName(field);

    if (originalElement instanceof PsiField) {
      final int showDialog = Messages.showYesNoDialog("Do you want to search for all accessors of " + name + "?",
                                                      FindBundle.message("find.field.accessors.title"), Messages.getQuestionIcon());
      // Index 0 is the Yes button, so only Yes includes the accessors.
      return showDialog == 0;
    }
    // Methods are asked about only when they are simple property accessors and not the model's
    // navigation element.
    if (originalElement instanceof PsiMethod && !isModelNavigationElement && PropertyUtil.isSimplePropertyAccessor((PsiMethod)originalElement)) {
      final int showDialog =
        Messages.showYesNoDialog("Do you want to search for all accessors of " + name + "?", FindBundle.message("find.field.accessors.title"),
                                 Messages.getQuestionIcon());
      return showDialog == 0;
    }
    // Any other element, and a method that fails the test above, includes accessors with no
    // dialog.
    return true;
  }
}
