/*
 * Server-view action that shows the log of a Heroku application for the given deployment node. It
 * resolves the node's runtime and asks it to show the log, passing a callback tagged with the log
 * name.
 */
package com.intellij.javaee.heroku.cloud.action;

import com.intellij.javaee.heroku.cloud.HerokuApplicationRuntime;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.util.ApplicationActionBase;

import org.jetbrains.annotations.NotNull;

public class ShowLogAction extends HerokuApplicationActionBase {
  private static final String LOG_NAME = "Log";

  public ShowLogAction() {
    super("Show log", "Show log of the selected container", null);
  }

  @Override
  protected void doActionPerformed(@NotNull ServersToolWindowContent content, AnActionEvent e, DeploymentNode node) {
    HerokuApplicationRuntime applicationRuntime = getApplicationRuntime(node);
    // When the node has no runtime, the action returns without doing anything.
    if (applicationRuntime == null) return;
    applicationRuntime.showLog(e.getProject(), new ApplicationActionBase.SelectLogRunnable(this, content, node, LOG_NAME));
  }
}
