// Stand-in for the IDE host: a dialog choosing modules from a list.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.ide.util.ChooseElementsDialog;
import com.intellij.openapi.module.Module;

import javax.swing.Icon;
import java.awt.Component;
import java.util.List;

public class ChooseModulesDialog extends ChooseElementsDialog<Module> {
  public ChooseModulesDialog(Component parent, List<? extends Module> items, String title, String description) {
    super(parent, items, title, description, true);
  }

  @Override
  protected String getItemText(Module item) {
    return item.getName();
  }

  @Override
  protected Icon getItemIcon(Module item) {
    // No icon in this stub; the IDE shows the module type's icon.
    return null;
  }
}
