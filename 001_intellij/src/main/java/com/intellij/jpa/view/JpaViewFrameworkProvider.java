/*
 * Plugs the JPA entity finder panel into the Java EE view, for one module or for the whole
 * project.
 */
package com.intellij.jpa.view;

import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.finder.JpaEntitiesFinderRecursivePanel;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;

import javax.swing.JComponent;

/**
 * JPA in the Java EE tool window: the persistent objects of a module with a JPA facet, or of the whole project.
 */
public class JpaViewFrameworkProvider extends JavaeeViewFrameworkProvider {
  @Override
  public JComponent createModuleView(FinderRecursivePanel parentPanel, Module module, DefaultActionGroup actions) {
    return new JpaEntitiesFinderRecursivePanel(parentPanel, module, actions, "javaee.view.jpa.entities");
  }

  @Override
  public JComponent createProjectView(FinderRecursivePanel parentPanel, Project project, DefaultActionGroup actions) {
    // A null module makes the panel cover the project; both views pass the same string argument.
    return new JpaEntitiesFinderRecursivePanel(parentPanel, null, actions, "javaee.view.jpa.entities");
  }

  @Override
  public boolean isAvailable(Module module) {
    // A null module, or one without a JPA facet, is not offered.
    return JpaUtil.getJpaFacet(module) != null;
  }
}
