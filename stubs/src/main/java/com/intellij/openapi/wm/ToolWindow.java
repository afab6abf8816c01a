// Stand-in for the IDE host: a tool window of a project, with its contents.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public class ToolWindow {
  private final ContentManager myContentManager = new ContentManager();

  public ContentManager getContentManager() {
    return myContentManager;
  }
}
