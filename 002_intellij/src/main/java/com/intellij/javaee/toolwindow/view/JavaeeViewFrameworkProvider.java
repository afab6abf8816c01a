/*
 * Defines the extension point through which plugins add framework views to the tool window: each
 * provider says whether it applies to a module and builds a view component for that module. The
 * public name and icon fields map to XML attributes through their @Attribute annotations. The icon
 * is looked up again on each getIcon call rather than cached.
 */
package com.intellij.javaee.toolwindow.view;

import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.util.xmlb.annotations.Attribute;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JavaeeViewFrameworkProvider {

  public static final ExtensionPointName<JavaeeViewFrameworkProvider> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.javaee.view.frameworkProvider");

  private static final Logger LOG = Logger.getInstance("com.intellij.javaee.view.frameworkProvider");

  @Attribute("name")  public String name;
  @Attribute("icon")  public String icon;

  @NotNull
  public abstract JComponent createModuleView(@NotNull FinderRecursivePanel parentPanel, @NotNull Module module, @NotNull DefaultActionGroup actions);

  public abstract boolean isAvailable(@NotNull Module module);

  @Nullable
  public JComponent createProjectView(@NotNull FinderRecursivePanel parentPanel, @NotNull Project project, @NotNull DefaultActionGroup actions) {
    // By default the project-level view is just a placeholder label; subclasses override this to
    // supply a real one.
    return new JLabel("Not implemented yet");
  }

  @NotNull
  public String getName() {
    //noinspection ConstantConditions
    return name;
  }

  @Nullable
  public Icon getIcon() {
    if (icon != null) {
      // try a path relative to the provider class first, then fall back to an absolute icon path
      Icon ic = IconLoader.findIcon(icon, getClass());
      if (ic == null) {
        try {
          ic = IconLoader.getIcon(icon);
        }
        catch (Exception e) {
          // A load failure is logged, and the method then returns null instead of throwing.
          LOG.error(e);
        }
      }
      return ic;
    }
    // Without an icon attribute the provider has no icon.
    return null;
  }

}
