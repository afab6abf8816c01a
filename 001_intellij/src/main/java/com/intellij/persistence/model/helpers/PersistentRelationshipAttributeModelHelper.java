/*
 * Reads how a relationship attribute is mapped, the same way whatever declares it: its
 * multiplicity, optionality, side, table, fetch and cascade settings, and its map key.
 */
package com.intellij.persistence.model.helpers;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.util.xml.GenericValue;

import java.util.Collection;

/**
 * How a relationship is mapped.
 */
public interface PersistentRelationshipAttributeModelHelper extends PersistentAttributeModelHelper {
  RelationshipType getRelationshipType();

  /**
   * thisSide picks this attribute's end of the relationship and false picks the other end, as in
   * RelationshipType.isMany.
   */
  boolean isRelationshipSideOptional(boolean thisSide);

  String getMappedByAttributeName();

  TableInfoProvider getTableInfoProvider();

  boolean isInverseSide();

  String getFetchType();

  Collection<String> getCascadeTypes();

  GenericValue<PersistentAttribute> getMapKey();
}
