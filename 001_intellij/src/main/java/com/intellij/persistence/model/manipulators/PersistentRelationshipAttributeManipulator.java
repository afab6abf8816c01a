package com.intellij.persistence.model.manipulators;

/**
 * Edits a relationship attribute.
 */
public interface PersistentRelationshipAttributeManipulator {
  /** Makes the attribute the inverse side, mapped by the target's attribute of the name; or the owning side, with no mappedBy. */
  void setMappedByAndInverse(String mappedBy, boolean inverse);
}
