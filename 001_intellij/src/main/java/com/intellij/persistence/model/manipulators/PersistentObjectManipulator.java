package com.intellij.persistence.model.manipulators;

import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.util.PropertyMemberType;

import java.util.List;

/**
 * Edits a persistent object of the kind T.
 */
public interface PersistentObjectManipulator<T> {
  /** Makes the object's class when it does not exist yet. */
  void ensureClassExists();

  /**
   * Adds a relationship attribute of the name and type that leads to the target entity: a collection of the container
   * type when it holds many, the inverse side (mappedBy naming the target's attribute) when inverse; orphan removal,
   * fetch type and cascade types are written when given. It is read through a field or, with GETTER access, a getter.
   */
  void addRelationshipAttribute(PersistentEntityBase target, RelationshipType type, JavaContainerType containerType, String name, String mappedBy,
                                boolean inverse, boolean orphanRemoval, String fetchType, List<String> cascadeTypes, PropertyMemberType access);
}
