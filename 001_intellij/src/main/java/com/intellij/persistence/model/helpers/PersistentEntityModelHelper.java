package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;

import java.util.List;

/**
 * An entity's tables and inheritance.
 */
public interface PersistentEntityModelHelper extends PersistentEntityBaseModelHelper {
  TableInfoProvider getTable();

  List<? extends TableInfoProvider> getSecondaryTables();

  /** How the hierarchy this entity roots stores the descendant; null when the entity does not say. */
  PersistenceInheritanceType getInheritanceType(PersistentEntity descendant);
}
