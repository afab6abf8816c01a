package com.intellij.persistence.model;

import com.intellij.persistence.facet.PersistenceFacet;

/** Names a persistence unit of a facet, so it can be found again after its file changed. */
public interface PersistencePackagePointer {
  String getElementName();

  PersistenceFacet getPersistenceFacet();

  /** The unit it names, or null when the facet holds no unit of that name. */
  PersistencePackage findElement();
}
