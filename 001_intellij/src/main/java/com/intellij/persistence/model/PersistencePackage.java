package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.openapi.util.Key;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericValue;

/**
 * A persistence unit, from persistence.xml or another source.
 */
public interface PersistencePackage extends CommonModelElement {
  /** The unit that an XML file made for it (a console's persistence.xml) belongs to, kept on its elements. */
  Key<PersistencePackage> PERSISTENCE_UNIT_KEY = Key.create("PERSISTENCE_UNIT_KEY");

  GenericValue<String> getName();

  PersistenceUnitModelHelper getModelHelper();

  boolean isValid();

  /** The element that stands for the unit in its file. */
  PsiElement getIdentifyingPsiElement();
}
