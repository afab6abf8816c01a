package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentRelationshipAttributeModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An attribute that refers to another entity.
 */
public interface PersistentRelationshipAttribute extends PersistentAttribute {
  GenericValue<PsiClass> getTargetEntityClass();

  @Override
  PersistentRelationshipAttributeModelHelper getAttributeModelHelper();

  /** The model helper, with the relationship's members. */
  default PersistentRelationshipAttributeModelHelper getRelationshipModelHelper() {
    return getAttributeModelHelper();
  }
}
