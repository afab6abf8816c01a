package com.intellij.javaee.ejb.view;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;

import javax.swing.JComponent;

/**
 * EJB in the Java EE tool window: the enterprise beans of a module with an EJB facet, or of the whole project.
 */
public class EjbViewFrameworkProvider extends JavaeeViewFrameworkProvider {
  @Override
  public JComponent createModuleView(FinderRecursivePanel parentPanel, Module module, DefaultActionGroup actions) {
    return new EjbFinderRecursivePanel(parentPanel, module, actions, "javaee.view.ejb.beans");
  }

  @Override
  public JComponent createProjectView(FinderRecursivePanel parentPanel, Project project, DefaultActionGroup actions) {
    return new EjbFinderRecursivePanel(parentPanel, null, actions, "javaee.view.ejb.beans");
  }

  @Override
  public boolean isAvailable(Module module) {
    return EjbFacet.getInstances(module).length > 0;
  }
}
