package com.intellij.javaee.toolwindow.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.ContentManager;

/**
 * The "Java Enterprise" tool window: its one content is the Java EE view of the project.
 */
public class JavaeeToolWindowFactory implements ToolWindowFactory {
  public void createToolWindowContent(Project project, ToolWindow toolWindow) {
    ContentManager contentManager = toolWindow.getContentManager();
    contentManager.addContent(contentManager.getFactory().createContent(new JavaeeView(project), "", false));
  }
}
