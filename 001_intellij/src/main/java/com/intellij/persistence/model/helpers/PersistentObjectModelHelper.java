package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

/**
 * What a persistent object holds, read the same way whatever its source.
 */
public interface PersistentObjectModelHelper {
  /** Where attributes without an access setting are read: from fields or from getters; null when not known. */
  PropertyMemberType getDefaultAccessMode();

  /** The access is set (by @Access or the mapping file), not derived from where the id is. */
  boolean isAccessModeFixed();

  List<? extends PersistentAttribute> getAttributes();
}
