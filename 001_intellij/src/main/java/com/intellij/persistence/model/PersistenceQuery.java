package com.intellij.persistence.model;

import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A named query: its name, its text and its parameters.
 */
public interface PersistenceQuery {
  GenericValue<String> getName();

  GenericValue<String> getQuery();

  List<? extends PersistenceQueryParam> getQueryParams();
}
