/*
 * Builds the modules-first column of the Java EE view. The left list holds each project module for
 * which at least one registered framework provider is available. Selecting a module opens a nested
 * column of those providers, and selecting a provider shows its view of that module. getProviders
 * is the one availability test used at both levels, and the action group given at construction
 * reaches every module view.
 */
package com.intellij.javaee.toolwindow.view.panels;

import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * The Java EE view modules first: the modules with some framework available; right of a module, its frameworks, each
 * with its module view.
 */
public class ModulesPanel extends FinderRecursivePanel<Module> {
  private final DefaultActionGroup myActions;

  public ModulesPanel(Project project, DefaultActionGroup actions) {
    super(project, "javaee.view.modules");
    myActions = actions;
  }

  /**
   * Providers keep the order of the extension list, and a module with none gets an empty list.
   */
  private static List<JavaeeViewFrameworkProvider> getProviders(Module module) {
    List<JavaeeViewFrameworkProvider> result = new ArrayList<>();
    for (JavaeeViewFrameworkProvider provider : JavaeeViewFrameworkProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      if (provider.isAvailable(module)) result.add(provider);
    }
    return result;
  }

  @Override
  protected List<Module> getListItems() {
    List<Module> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      // A module with no available provider would open an empty column, so it is not listed.
      if (!getProviders(module).isEmpty()) result.add(module);
    }
    return result;
  }

  @Override
  protected String getItemText(Module module) {
    return module.getName();
  }

  @Override
  protected boolean hasChildren(Module module) {
    return true;
  }

  @Override
  protected JComponent createRightComponent(Module module) {
    // The nested panel is given this panel as its parent and its own key. Its items are recomputed
    // through getProviders from the module captured here.
    return new FinderRecursivePanel<JavaeeViewFrameworkProvider>(getProject(), this, "javaee.view.module.frameworks") {
      @Override
      protected List<JavaeeViewFrameworkProvider> getListItems() {
        return getProviders(module);
      }

      @Override
      protected String getItemText(JavaeeViewFrameworkProvider provider) {
        return provider.getName();
      }

      @Override
      protected Icon getItemIcon(JavaeeViewFrameworkProvider provider) {
        return provider.getIcon();
      }

      @Override
      protected boolean hasChildren(JavaeeViewFrameworkProvider provider) {
        return true;
      }

      @Override
      protected JComponent createRightComponent(JavaeeViewFrameworkProvider provider) {
        // The module chosen in the outer list and the provider chosen here together select the
        // view.
        return provider.createModuleView(this, module, myActions);
      }
    };
  }
}
