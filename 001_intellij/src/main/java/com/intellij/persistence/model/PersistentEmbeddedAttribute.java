package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An attribute whose value is an embeddable object.
 */
public interface PersistentEmbeddedAttribute extends PersistentAttribute {
  GenericValue<PsiClass> getTargetEmbeddableClass();
}
