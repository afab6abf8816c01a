/*
 * Declares the keys under which an action's data context gives the persistence facet and the
 * persistence unit the action is about.
 */
package com.intellij.persistence;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

/**
 * The persistence data of an action's context.
 */
public interface PersistenceDataKeys {
  DataKey<PersistenceFacet> PERSISTENCE_FACET = DataKey.create("PERSISTENCE_FACET");

  DataKey<PersistencePackage> PERSISTENCE_UNIT = DataKey.create("PERSISTENCE_UNIT");
}
