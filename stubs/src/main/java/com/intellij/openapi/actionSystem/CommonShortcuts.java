// Stand-in for the IDE host: the shortcut sets of common actions (default key map).
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;
import java.awt.event.KeyEvent;

public final class CommonShortcuts {
  private CommonShortcuts() {
  }

  /** Jump to Source: F4. */
  public static ShortcutSet getEditSource() {
    return () -> new KeyStroke[]{KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0)};
  }
}
