package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistentAttributeModelHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NameValue;

/**
 * An attribute of a persistent object: its name, the member it is read through and how it is mapped.
 */
public interface PersistentAttribute extends CommonModelElement {
  @NameValue
  GenericValue<String> getName();

  PsiMember getPsiMember();

  PsiType getPsiType();

  PsiElement getIdentifyingPsiElement();

  PersistentObject getPersistentObject();

  PersistentAttributeModelHelper getAttributeModelHelper();

  default boolean isValid() {
    return true;
  }
}
