/*
 * Renames a model element of type T through its identifying PSI element and can rename its
 * accessors along with it. The call order matters. substituteElementToRename swaps in the
 * identifying element and records the element the user picked under a user-data key.
 * createRenameDialog and prepareRenaming then read that key to decide on accessors and to queue
 * their new names.
 */
package com.intellij.javaee;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.model.common.CommonModelRefactoringSupport;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaeeRenameProcessor <T extends CommonModelElement> extends RenamePsiElementProcessor {
  /**
   * Set on the identifying element by substituteElementToRename and holds the element the rename
   * began on.
   */
  private static final Key<PsiElement> ORIGINAL_PSI_ELEMENT = Key.create("ORIGINAL_PSI_ELEMENT");

  private final JavaeeFieldRefactoringSupport<T> myRefactoringSupport;

  protected JavaeeRenameProcessor(final JavaeeFieldRefactoringSupport<T> refactoringSupport) {
    myRefactoringSupport = refactoringSupport;
  }

  /**
   * An element can be renamed here only when the refactoring support maps it to a model element.
   */
  public boolean canProcessElement(@NotNull final PsiElement element) {
    return myRefactoringSupport.getModelElement(element) != null;
  }

  public RenameDialog createRenameDialog(Project project, PsiElement element, PsiElement nameSuggestionContext, Editor editor) {
    // This requires substituteElementToRename to have tagged the element first, or assertNotNull
    // fails.
    final PsiElement originalElement = ObjectUtils.assertNotNull(element.getUserData(ORIGINAL_PSI_ELEMENT));
    final T modelElement = ObjectUtils.assertNotNull(myRefactoringSupport.getModelElement(element));
    final boolean takeAccessors = myRefactoringSupport.askUserIfAccessorsShouldBeTakenIntoAccount(modelElement, originalElement);

    if (!takeAccessors) {
      // When accessors are not wanted, the standard dialog renames just the original element.
      return super.createRenameDialog(project, originalElement, nameSuggestionContext, editor);
    }

    // The dialog for the accessor-wide rename has no help button, skips comments, and searches
    // text occurrences.
    return new RenameDialog(project, element, null, null) {
      protected boolean hasHelpAction() {
        return false;
      }

      protected boolean isToSearchInCommentsForRename() {
        return false;
      }

      protected boolean isToSearchForTextOccurencesForRename() {
        return true;
      }
    };
  }

  public PsiElement substituteElementToRename(final PsiElement element, @Nullable final Editor editor) {
    final T modelElement = ObjectUtils.assertNotNull(myRefactoringSupport.getModelElement(element));
    final PsiElement result = ObjectUtils.assertNotNull(modelElement.getIdentifyingPsiElement());
    // The key stays on the identifying element, so later steps can recover where the rename began.
    result.putUserData(ORIGINAL_PSI_ELEMENT, element);
    return result;
  }

  public void prepareRenaming(final PsiElement element, final String newName, final Map<PsiElement, String> allRenames, SearchScope scope) {
    // No key means the element did not come through substitution, so no accessors are added.
    final PsiElement originalElement = element.getUserData(ORIGINAL_PSI_ELEMENT);
    if (originalElement == null) {
      return;
    }

    final T modelElement = ObjectUtils.assertNotNull(myRefactoringSupport.getModelElement(element));
    final Collection<PsiElement> accessors = ((CommonModelRefactoringSupport)myRefactoringSupport).getAccessors(modelElement);
    for (final PsiElement accessor : accessors) {
      // Light elements are skipped and are never added to allRenames.
      if (accessor instanceof LightElement) {
        continue;
      }
      if (accessor instanceof PsiMethod) {
        final PsiMethod method = (PsiMethod)accessor;
        // The first word of the old name is kept as the prefix. For example, getName renamed to
        // title gives get plus Title, which is getTitle.
        final String[] oldWords = NameUtil.nameToWords(method.getName());
        final String prefix = oldWords[0];

        allRenames.put(accessor, prefix + StringUtil.capitalize(newName));
      } else if (accessor instanceof PsiField) {
        // Fields take the new name unchanged.
        allRenames.put(accessor, newName);
      } else {
        // Only methods and fields are expected as accessors, and any other kind fails at once.
        throw new AssertionError("Invalid accessor: " + accessor);
      }
    }
  }

  /**
   * In-place rename is turned off, so renames always go through the dialog.
   */
  public boolean isInplaceRenameSupported() {
    return false;
  }
}
