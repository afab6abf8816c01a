/*
 * Finds the database data sources that persistence units are bound to, starting from a mappings
 * object, from a set of units or from a class. Each entry point collects units per facet and hands
 * them to addDataSources, which looks up each unit's data source id in the project's database
 * facade. Results go into a LinkedHashSet, so a source shared by several units appears once, in
 * the order it was first found.
 */
package com.intellij.persistence.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.MergedObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The data sources assigned to persistence units.
 */
public class PersistenceUtil {
  /** The data sources of the units whose mappings hold the mapping source (all the module's units for its annotated classes). */
  public static Collection<DbDataSource> getDataSources(PersistenceMappings mappings) {
    Set<DbDataSource> result = new LinkedHashSet<>();
    // Null mappings, or mappings with no module, give an empty set.
    if (mappings == null || mappings.getModule() == null) return result;
    for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacets(mappings.getModule())) {
      List<PersistencePackage> units = new ArrayList<>();
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        // Mappings of type EntityMappingsImpl count for every unit of the facet. Other mappings
        // count only for units whose merged entity mappings list them among their implementations.
        if (mappings instanceof EntityMappingsImpl || ((MergedObject<?>)facet.getEntityMappings(unit)).getImplementations().contains(mappings)) units.add(unit);
      }
      addDataSources(facet, units, result);
    }
    return result;
  }

  /** The data sources of the units. */
  public static Collection<DbDataSource> getDataSources(Project project, Collection<? extends PersistencePackage> units) {
    Set<DbDataSource> result = new LinkedHashSet<>();
    for (PersistencePackage unit : units) {
      // A unit may be held by several facets, and each facet is asked for its own data source id.
      for (PersistenceFacet facet : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceFacets(unit)) addDataSources(facet, List.of(unit), result);
    }
    return result;
  }

  /** The data sources of the units the class has a role in. */
  public static Collection<DbDataSource> getDataSources(PsiClass psiClass) {
    Set<DbDataSource> result = new LinkedHashSet<>();
    // Roles include those from mapping files, and each role carries its own facet and unit.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      addDataSources(role.getFacet(), List.of(role.getPersistenceUnit()), result);
    }
    return result;
  }

  private static void addDataSources(PersistenceFacet facet, Collection<? extends PersistencePackage> units, Set<DbDataSource> result) {
    DbPsiFacade facade = DbPsiFacade.getInstance(facet.getModule().getProject());
    for (PersistencePackage unit : units) {
      String id = facet.getDataSourceId(unit);
      // A unit with no id, or with an id the facade cannot resolve, adds nothing.
      DbDataSource dataSource = id == null ? null : facade.findDataSource(id);
      if (dataSource != null) result.add(dataSource);
    }
  }
}
