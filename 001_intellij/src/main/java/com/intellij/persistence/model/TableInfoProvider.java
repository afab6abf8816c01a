package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;

/**
 * A table named by a mapping: its name, schema and catalog.
 */
public interface TableInfoProvider {
  GenericValue<String> getTableName();

  GenericValue<String> getSchema();

  GenericValue<String> getCatalog();
}
