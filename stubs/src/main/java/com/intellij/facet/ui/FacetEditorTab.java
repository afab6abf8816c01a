// Stand-in for the IDE host: one tab of a facet's settings editor.
package com.intellij.facet.ui;

import javax.swing.JComponent;

public abstract class FacetEditorTab {
  public abstract String getDisplayName();

  public abstract JComponent createComponent();
}
