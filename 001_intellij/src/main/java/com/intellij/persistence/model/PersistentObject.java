package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.GenericValue;

/**
 * An entity, embeddable or mapped superclass, declared by annotations or in a mapping file.
 */
public interface PersistentObject extends CommonModelElement {
  GenericValue<PsiClass> getClazz();

  PersistentObjectModelHelper getObjectModelHelper();

  /** The element that stands for the object in source (its class, or its tag). */
  PsiElement getIdentifyingPsiElement();

  /** The file that declares the object; null when it has no element in source. */
  default PsiFile getContainingFile() {
    PsiElement element = getIdentifyingPsiElement();
    return element == null ? null : element.getContainingFile();
  }

  default boolean isValid() {
    return true;
  }
}
