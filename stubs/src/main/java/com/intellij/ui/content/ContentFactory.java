// Stand-in for the IDE host: makes the contents of a content manager from their components.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
  private final ContentManager myManager;

  ContentFactory(ContentManager manager) {
    myManager = manager;
  }

  public Content createContent(JComponent component, String displayName, boolean isLockable) {
    return new Content(myManager, component);
  }
}
