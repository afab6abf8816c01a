/*
 * Lets the user pick from a list of Java EE facets, labelling each with its name, its module's
 * name in parentheses, and its type's icon.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.Icon;

/**
 * Chooses Java EE facets, each shown as "facet (module)".
 */
public class ChooseFacetsDialog extends ChooseElementsDialog<JavaeeFacet> {
  public ChooseFacetsDialog(Project project, List<? extends JavaeeFacet> facets, String title, String description) {
    super(project, facets, title, description, true);
  }

  @Override
  protected String getItemText(JavaeeFacet facet) {
    // For example, facet Web in module shop shows as "Web (shop)", which tells apart facets with
    // the same name in different modules.
    return facet.getName() + " (" + facet.getModule().getName() + ")";
  }

  @Override
  protected Icon getItemIcon(JavaeeFacet facet) {
    // A facet whose type is null is shown without an icon.
    return facet.getType() != null ? facet.getType().getIcon() : null;
  }
}
