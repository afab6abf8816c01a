package com.intellij.persistence.model.helpers;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * How an attribute is mapped, read the same way whatever its source.
 */
public interface PersistentAttributeModelHelper {
  boolean isFieldAccess();

  boolean isIdAttribute();

  List<? extends GenericValue<String>> getMappedColumns();

  boolean isContainer();

  boolean isLob();

  /** The class of a map's keys (@MapKeyClass). */
  GenericValue<PsiClass> getMapKeyClass();
}
