package com.intellij.persistence.model;

/**
 * How an entity hierarchy is stored.
 */
public enum PersistenceInheritanceType {
  SINGLE_TABLE, JOINED, TABLE_PER_CLASS
}
