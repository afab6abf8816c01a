/*
 * Shared base for actions on a selected OS3 application runtime. update shows and enables a
 * subclass only when a runtime with an application is selected. actionPerformed looks the runtime
 * up again and forwards it, together with the project, to doActionPerformed.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.javaee.openshift.cloud.OS3ApplicationRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.util.ApplicationActionUtils;

import org.jetbrains.annotations.NotNull;

abstract class ResourceActionBase extends DumbAwareAction {

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final OS3ApplicationRuntime runtime = ApplicationActionUtils.getApplicationRuntime(e, OS3ApplicationRuntime.class);
    // A runtime whose application is still null counts as unusable, so the action is both hidden
    // and disabled.
    e.getPresentation().setEnabledAndVisible(runtime != null && runtime.getApplication() != null);
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) {
      return;
    }
    final OS3ApplicationRuntime applicationRuntime = ApplicationActionUtils.getApplicationRuntime(e, OS3ApplicationRuntime.class);
    if (applicationRuntime == null) {
      return;
    }
    doActionPerformed(project, applicationRuntime);
  }

  /**
   * Implementations always receive a non-null project and runtime; both null cases return early
   * above.
   */
  protected abstract void doActionPerformed(@NotNull Project project, @NotNull OS3ApplicationRuntime<?> applicationRuntime);
}
