package com.intellij.persistence.facet;

import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;

import java.util.List;

/**
 * A facet holding persistence units, each of which may be assigned a data source.
 */
public interface PersistenceFacet {
  Module getModule();

  List<? extends PersistencePackage> getPersistenceUnits();

  /** The id of the data source assigned to the unit, or null. */
  String getDataSourceId(PersistencePackage unit);

  void setDataSourceId(PersistencePackage unit, String dataSourceId);

  /** The persistent objects that the unit's annotated classes declare; null when annotations are not read for it. */
  PersistenceMappings getAnnotationEntityMappings(PersistencePackage unit);

  /** The persistent objects that the facet's annotated classes declare. */
  PersistenceMappings getAnnotationEntityMappings();

  /** All the unit's mappings, from its mapping files and its annotated classes, merged. */
  PersistenceMappings getEntityMappings(PersistencePackage unit);
}
