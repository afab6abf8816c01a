/*
 * Shows a chooser of modules collected from every open project at the moment the dialog is
 * constructed. Each entry gets its module type icon. When more than one project is open, each
 * entry's label also names its project.
 */
package com.intellij.j2ee.appServerIntegrations;

import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChooseModulesFromAllProjectsDialog extends ChooseElementsDialog<Module> {
  /**
   * Computed once per dialog instance, so the label format stays fixed even if projects are opened
   * or closed while the dialog is showing.
   */
  private final boolean myMultipleProjectsOpened = ProjectManager.getInstance().getOpenProjects().length > 1;

  public ChooseModulesFromAllProjectsDialog(@NotNull Component parent, @NotNull String title, @NotNull String description) {
    // The module list is gathered before the superclass builds the dialog and is not refreshed
    // afterwards.
    super(parent, getAllModules(), title, description, true);
  }

  public static List<Module> getAllModules() {
    List<Module> modules = new ArrayList<Module>();
    Project[] projects = ProjectManager.getInstance().getOpenProjects();
    for (Project project : projects) {
      // Modules are appended project by project, in the order getOpenProjects returns them.
      Collections.addAll(modules, ModuleManager.getInstance(project).getModules());
    }
    return modules;
  }

  /**
   * With two projects open, a module "web" in project "shop" is shown as "web (project 'shop')";
   * with one project it is just "web".
   */
  protected String getItemText(Module item) {
    return myMultipleProjectsOpened ? item.getName() + " (project '" + item.getProject().getName() + "')"
                              : item.getName();
  }

  @Nullable
  protected Icon getItemIcon(Module item) {
    return ModuleType.get(item).getIcon();
  }
}
