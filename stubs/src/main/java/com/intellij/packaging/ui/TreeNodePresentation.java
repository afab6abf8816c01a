// Stand-in for the IDE host: how a node of the artifact editor's tree shows.
package com.intellij.packaging.ui;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ui.SimpleTextAttributes;

public abstract class TreeNodePresentation {
  public abstract String getPresentableName();

  public abstract void render(PresentationData presentationData, SimpleTextAttributes mainAttributes, SimpleTextAttributes commentAttributes);

  public abstract int getWeight();
}
