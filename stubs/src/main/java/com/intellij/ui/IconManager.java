// Stand-in for the IDE host: makes composite icons.
package com.intellij.ui;

import com.intellij.ui.icons.RowIcon;

public class IconManager {
  private static final IconManager ourInstance = new IconManager();

  public static IconManager getInstance() {
    return ourInstance;
  }

  public RowIcon createRowIcon(int iconCount) {
    return new RowIcon(iconCount);
  }
}
