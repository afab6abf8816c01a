package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceQuery;

import java.util.List;

/**
 * What an entity or mapped superclass holds besides its attributes.
 */
public interface PersistentEntityBaseModelHelper extends PersistentObjectModelHelper {
  List<? extends PersistenceQuery> getNamedQueries();

  List<? extends PersistenceQuery> getNamedNativeQueries();
}
