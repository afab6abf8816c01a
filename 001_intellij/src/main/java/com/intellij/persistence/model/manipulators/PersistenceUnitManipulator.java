package com.intellij.persistence.model.manipulators;

import com.intellij.database.dataSource.LocalDataSource;

/**
 * Edits a persistence unit: writes a data source's connection into its properties.
 */
public interface PersistenceUnitManipulator {
  void setConnectionProperties(LocalDataSource dataSource);
}
