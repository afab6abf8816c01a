package com.intellij.persistence.facet;

import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.util.List;

/**
 * A facet holding persistence units, each of which may be assigned a data source.
 */
public interface PersistenceFacet {
  Module getModule();

  List<? extends PersistencePackage> getPersistenceUnits();

  /** The id of the data source assigned to the unit, or null. */
  String getDataSourceId(PersistencePackage unit);

  /** The id of the data source assigned to the unit the pointer names, or null. */
  default String getDataSourceId(PersistencePackagePointer unitFile) {
    PersistencePackage unit = unitFile.findElement();
    return unit == null ? null : getDataSourceId(unit);
  }

  void setDataSourceId(PersistencePackage unit, String dataSourceId);

  /** The query language of the facet's units; null when it has none. */
  default Language getQlLanguage() {
    return null;
  }

  /** The persistent objects that the unit's annotated classes declare; null when annotations are not read for it. */
  PersistenceMappings getAnnotationEntityMappings(PersistencePackage unit);

  /** The persistent objects that the facet's annotated classes declare. */
  PersistenceMappings getAnnotationEntityMappings();

  /** All the unit's mappings, from its mapping files and its annotated classes, merged. */
  PersistenceMappings getEntityMappings(PersistencePackage unit);
}
