package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentRelationshipAttribute;

/**
 * A relationship attribute.
 */
public interface RelationAttributeBase extends PersistentRelationshipAttribute {
  /** A relationship to one entity. */
  interface AnyToOneBase extends RelationAttributeBase {
  }

  /** A relationship that may name the attribute of the other side that owns it (mappedBy). */
  interface NonManyToOneBase extends RelationAttributeBase {
  }
}
