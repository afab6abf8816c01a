package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;

/**
 * A parameter of a named query (a hint: a name and a value).
 */
public interface PersistenceQueryParam {
  GenericValue<String> getName();
}
