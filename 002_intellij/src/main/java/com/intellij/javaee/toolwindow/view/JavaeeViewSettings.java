package com.intellij.javaee.toolwindow.view;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

/**
 * How the project's Java EE tool window shows it: frameworks first or modules first, and, frameworks first, the modules
 * under each framework. A change is told to the view through TOPIC.
 */
public class JavaeeViewSettings {
  public static final Topic<Listener> TOPIC = Topic.create("Java EE view settings", Listener.class);
  private final Project myProject;
  private boolean myFrameworksView = true;
  private boolean myShowModules;

  public JavaeeViewSettings(Project project) {
    myProject = project;
  }

  public static JavaeeViewSettings getInstance(Project project) {
    return ServiceManager.getService(project, JavaeeViewSettings.class);
  }

  public boolean isFrameworksView() {
    return myFrameworksView;
  }

  public void setFrameworksView(boolean frameworksView) {
    myFrameworksView = frameworksView;
  }

  public boolean isShowModules() {
    return myShowModules;
  }

  public void setShowModules(boolean showModules) {
    myShowModules = showModules;
  }

  public void fireSettingsChanged(ChangeType changeType) {
    myProject.getMessageBus().syncPublisher(TOPIC).settingsChanged(changeType);
  }

  /** FULL: another kind of panel; FORCE_UPDATE: the selection's part again; UPDATE: the lists again. */
  public enum ChangeType {
    FULL, FORCE_UPDATE, UPDATE
  }

  public interface Listener {
    void settingsChanged(ChangeType changeType);
  }
}
