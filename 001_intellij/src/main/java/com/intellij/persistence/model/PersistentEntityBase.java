package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An entity or mapped superclass: a persistent object that may declare the id class and named queries.
 */
public interface PersistentEntityBase extends PersistentObject {
  GenericValue<PsiClass> getIdClassValue();

  default PersistentEntityBaseModelHelper getEntityModelHelper() {
    return (PersistentEntityBaseModelHelper)getObjectModelHelper();
  }
}
