// Stand-in for the IDE host: the options of one framework in the Add Framework Support wizard, and adding it to a module.
package com.intellij.framework.addSupport;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;

import javax.swing.JComponent;

public abstract class FrameworkSupportInModuleConfigurable {
  public abstract JComponent createComponent();

  public abstract void addSupport(Module module, ModifiableRootModel rootModel, ModifiableModelsProvider modifiableModelsProvider);

  /** Told when the user checks or unchecks the framework in the wizard. */
  public void onFrameworkSelectionChanged(boolean selected) {
  }
}
