/*
 * Offers the project's modules that are not yet in the panel's added set in a chooser dialog, and
 * adds a module deployment source for each one picked. Unlike the artifact action, a single
 * candidate still goes through the dialog. An empty candidate list returns before any dialog
 * opens.
 */
package com.intellij.javaee.deployment.ui.actions;

import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.roots.ui.configuration.ChooseModulesDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The "Module..." entry of the add popup: modules of the project not in the list yet.
 */
public class AddModuleToDeployAction extends AnAction {
  private final DeploymentSettingsPanel myPanel;

  public AddModuleToDeployAction(DeploymentSettingsPanel panel) {
    super("Module...", "Add a module to deploy", null);
    myPanel = panel;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // The added set is read once, before the dialog, so the chosen modules are not checked against
    // it again.
    final Set<Module> added = myPanel.getAddedModules();
    final List<Module> modules = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myPanel.getProject()).getModules()) {
      if (!added.contains(module)) {
        modules.add(module);
      }
    }
    if (modules.isEmpty()) return;
    final ChooseModulesDialog dialog = new ChooseModulesDialog(myPanel.getComponent(), modules, "Choose Modules to Deploy", null);
    dialog.show();
    for (Module module : dialog.getChosenElements()) {
      // The source gets a pointer created by ModulePointerManager for the panel's project, not the
      // Module object itself.
      myPanel.addDeploymentModel(JavaeeDeploymentUtil.getInstance().createModuleDeploymentSource(
        ModulePointerManager.getInstance(myPanel.getProject()).create(module)));
    }
  }
}
