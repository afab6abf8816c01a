/*
 * Builds the frameworks-first column of the Java EE view. The left list holds each registered
 * framework provider that is available in at least one project module. The Show Modules setting,
 * read when the right component is created, decides what a selection shows: either the provider's
 * project view, or a nested column of the modules where it is available, each opening the
 * provider's module view. The action group given at construction is handed to every view created.
 */
package com.intellij.javaee.toolwindow.view.panels;

import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.javaee.toolwindow.view.JavaeeViewSettings;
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
 * The Java EE view frameworks first: the frameworks available in some module; right of a framework, its project view,
 * or, with Show Modules, the modules it is available in, each with its module view.
 */
public class FrameworksFinderRecursivePanel extends FinderRecursivePanel<JavaeeViewFrameworkProvider> {
  private final DefaultActionGroup myActions;

  public FrameworksFinderRecursivePanel(Project project, DefaultActionGroup actions) {
    super(project, "javaee.view.frameworks");
    myActions = actions;
  }

  @Override
  protected List<JavaeeViewFrameworkProvider> getListItems() {
    // Each provider is tested against every module through getModules. Building the list therefore
    // costs providers times modules isAvailable calls, and a provider available nowhere is left
    // out.
    List<JavaeeViewFrameworkProvider> result = new ArrayList<>();
    for (JavaeeViewFrameworkProvider provider : JavaeeViewFrameworkProvider.EXTENSION_POINT_NAME.getExtensionList()) {
      if (!getModules(provider).isEmpty()) result.add(provider);
    }
    return result;
  }

  private List<Module> getModules(JavaeeViewFrameworkProvider provider) {
    List<Module> result = new ArrayList<>();
    // Modules keep the order ModuleManager returns them in.
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      if (provider.isAvailable(module)) result.add(module);
    }
    return result;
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
    // Every framework is shown as having children, because some right component is always created
    // for it.
    return true;
  }

  @Override
  protected JComponent createRightComponent(JavaeeViewFrameworkProvider provider) {
    // The setting is read each time a right component is built, so a component already shown keeps
    // the layout it was built with.
    if (!JavaeeViewSettings.getInstance(getProject()).isShowModules()) {
      return provider.createProjectView(this, getProject(), myActions);
    }
    // The nested panel is given this panel as its parent. Its items come from getModules when it
    // asks for them, not from a list captured here.
    return new FinderRecursivePanel<Module>(getProject(), this, "javaee.view.framework.modules") {
      @Override
      protected List<Module> getListItems() {
        return getModules(provider);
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
        // Here the same provider that was selected on the left builds the view for the chosen
        // module.
        return provider.createModuleView(this, module, myActions);
      }
    };
  }
}
