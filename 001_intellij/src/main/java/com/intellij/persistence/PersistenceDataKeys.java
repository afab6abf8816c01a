package com.intellij.persistence;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.persistence.facet.PersistenceFacet;

/**
 * The persistence data of an action's context.
 */
public interface PersistenceDataKeys {
  DataKey<PersistenceFacet> PERSISTENCE_FACET = DataKey.create("PERSISTENCE_FACET");
}
