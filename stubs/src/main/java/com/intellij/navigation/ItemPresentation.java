// Stand-in for the IDE host: how an element shows in lists and trees.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
  String getPresentableText();

  String getLocationString();

  Icon getIcon(boolean open);
}
