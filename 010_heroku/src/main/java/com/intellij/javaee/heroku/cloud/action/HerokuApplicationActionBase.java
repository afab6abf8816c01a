/*
 * Base of actions on deployment nodes whose deployment model is a Heroku application runtime;
 * subclasses give the text, description and icon, and each node is resolved to that runtime.
 */
package com.intellij.javaee.heroku.cloud.action;

import com.intellij.javaee.heroku.cloud.HerokuApplicationRuntime;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.util.ApplicationActionBase;

import javax.swing.Icon;

public abstract class HerokuApplicationActionBase extends ApplicationActionBase<HerokuApplicationRuntime> {
  protected HerokuApplicationActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  /** The Heroku application of the node, or null for a node of another kind. */
  @Override
  protected HerokuApplicationRuntime getApplicationRuntime(DeploymentNode node) {
    // The instanceof test keeps the cast from throwing for a node whose model is of another kind.
    return node.getDeploymentModel() instanceof HerokuApplicationRuntime ? (HerokuApplicationRuntime)node.getDeploymentModel() : null;
  }
}
