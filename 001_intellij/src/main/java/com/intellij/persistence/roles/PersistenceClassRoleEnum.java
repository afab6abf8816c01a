package com.intellij.persistence.roles;

/**
 * What a class is to a persistence unit.
 */
public enum PersistenceClassRoleEnum {
  ENTITY, EMBEDDABLE, MAPPED_SUPERCLASS, ENTITY_LISTENER
}
