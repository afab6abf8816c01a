package com.intellij.jpa.ql.model;

/** An attribute of an entity or embeddable class. */
public interface QlAttribute extends QlElement {
  boolean isEnumAsString();

  boolean isEmbeddable();

  /** Whether it refers to other entities (a one-to-one, many-to-one, one-to-many or many-to-many relation). */
  boolean isRelationship();

  static boolean isRelationshipEnd(Object o) {
    return o instanceof QlAttribute && ((QlAttribute)o).isRelationship();
  }
}
