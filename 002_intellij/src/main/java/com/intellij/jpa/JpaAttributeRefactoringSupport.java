package com.intellij.jpa;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.javaee.JavaeeFieldRefactoringSupport;
import com.intellij.javaee.JavaeeRenameProcessor;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.PsiElement;

/**
 * Find usages and rename of a JPA persistent attribute's field, with its getter and setter.
 */
public class JpaAttributeRefactoringSupport extends JavaeeFieldRefactoringSupport<PersistentAttribute> {
  public JpaAttributeRefactoringSupport() {
    super(PersistentAttribute.class);
  }

  /** Find usages of an attribute's member searches its accessors too. */
  public static class FindUsagesFactory extends FindUsagesHandlerFactory {
    private final JpaAttributeRefactoringSupport mySupport = new JpaAttributeRefactoringSupport();

    public boolean canFindUsages(PsiElement element) {
      return mySupport.getModelElement(element) != null;
    }

    public FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages) {
      return mySupport.createFindUsagesHandler(mySupport.getModelElement(element), element);
    }
  }

  /** Renaming an attribute's member renames its accessors with it. */
  public static class RenameProcessor extends JavaeeRenameProcessor<PersistentAttribute> {
    public RenameProcessor() {
      super(new JpaAttributeRefactoringSupport());
    }
  }
}
