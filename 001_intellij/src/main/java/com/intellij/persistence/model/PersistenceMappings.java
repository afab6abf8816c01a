package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.PsiPackage;
import com.intellij.util.xml.GenericValue;

/**
 * The persistent objects, listeners and queries one mapping source (a mapping file, or the annotated classes)
 * declares.
 */
public interface PersistenceMappings extends CommonModelElement {
  PersistenceMappingsModelHelper getModelHelper();

  /** The package that unqualified class names of the source are in. */
  GenericValue<PsiPackage> getPackage();
}
