package com.intellij.persistence.model;

import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NameValue;

/**
 * An entity: a persistent object with a name and a table.
 */
public interface PersistentEntity extends PersistentEntityBase {
  @NameValue
  GenericValue<String> getName();

  @Override
  default PersistentEntityModelHelper getEntityModelHelper() {
    return (PersistentEntityModelHelper)getObjectModelHelper();
  }
}
