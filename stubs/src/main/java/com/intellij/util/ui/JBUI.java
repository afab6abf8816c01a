// Stand-in for the IDE host: scaled UI sizes; no scaling here.
package com.intellij.util.ui;

import java.awt.Insets;

public final class JBUI {
  private JBUI() {
  }

  public static Insets emptyInsets() {
    return new Insets(0, 0, 0, 0);
  }
}
