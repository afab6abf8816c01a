// Stand-in for the IDE host: runs the validators of a facet's settings editor.
package com.intellij.facet.ui;

import javax.swing.JComponent;

public interface FacetValidatorsManager {
  void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch);

  void validate();
}
