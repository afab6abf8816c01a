package com.intellij.persistence.model;

/**
 * The kind of an attribute: a single value or a collection of values, of basic, embeddable or entity type.
 */
public interface PersistentAttributeType {
  enum AttributeComponent {
    SINGLE_VALUE, COLLECTION_VALUE
  }

  enum ComponentType {
    ANY, BASIC, EMBEDDABLE, ENTITY
  }

  boolean accepts(AttributeComponent component, ComponentType type);
}
