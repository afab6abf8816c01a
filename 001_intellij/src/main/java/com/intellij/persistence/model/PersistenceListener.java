/*
 * Models an entity listener by the class it names.
 */
package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An entity listener class.
 */
public interface PersistenceListener {
  GenericValue<PsiClass> getClazz();
}
