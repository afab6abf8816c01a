package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.jpa.actions.AssignDataSourcesAction;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.util.PersistenceCommonUtil;

/**
 * Names in the mappings that the data sources of their units do not hold.
 */
public class JpaDataSourceORMInspection {
  /** For each persistence facet of the mappings' module, a fix that opens its units' data-source assignment. */
  public static LocalQuickFix[] createUnitDataSourceQuickFixes(PersistenceMappings mappings) {
    if (mappings == null || mappings.getModule() == null) return LocalQuickFix.EMPTY_ARRAY;
    return PersistenceCommonUtil.getAllPersistenceFacets(mappings.getModule()).stream().map(facet -> new LocalQuickFix() {
      public String getName() {
        return "Assign data sources to the units of " + ((com.intellij.facet.Facet<?>)facet).getName();
      }

      public String getFamilyName() {
        return "Assign data sources";
      }

      public void applyFix(Project project, ProblemDescriptor descriptor) {
        AssignDataSourcesAction.showUnitDataSourceMappingDialog(facet);
      }
    }).toArray(LocalQuickFix[]::new);
  }
}
