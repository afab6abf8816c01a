package com.intellij.javaee.model.xml.persistence;

/**
 * The transaction-type of a persistence unit.
 */
public enum PersistenceUnitTransactionType {
  JTA, RESOURCE_LOCAL
}
