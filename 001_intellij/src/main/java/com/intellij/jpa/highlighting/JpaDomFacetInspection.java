package com.intellij.jpa.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.facet.FacetManager;
import com.intellij.jpa.facet.JpaFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/**
 * Persistence files and annotations in modules without a JPA facet.
 */
public class JpaDomFacetInspection {
  /** For each module, a fix that adds a JPA facet to it. */
  public static LocalQuickFix[] createAddFacetQuickFix(Collection<Module> modules) {
    return modules.stream().map(module -> new LocalQuickFix() {
      public String getName() {
        return "Add JPA facet to module " + module.getName();
      }

      public String getFamilyName() {
        return "Add JPA facet";
      }

      public void applyFix(Project project, ProblemDescriptor descriptor) {
        JpaFacetType type = JpaFacetType.getInstance();
        FacetManager.getInstance(module).addFacet(type.createFacet(module, type.getDefaultFacetName(), type.createDefaultConfiguration(), null));
      }
    }).toArray(LocalQuickFix[]::new);
  }
}
