// Stand-in for the IDE host: the application runtime of the deployment selected in the services view (the model of the
// selected deployment node), when it is of the class asked for.
package com.intellij.remoteServer.util;

import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;

public final class ApplicationActionUtils {
  private ApplicationActionUtils() {
  }

  public static <T> T getApplicationRuntime(AnActionEvent e, Class<T> runtimeClass) {
    DeploymentNode node = ServiceViewActionUtils.getTarget(e, DeploymentNode.class);
    Object model = node == null ? null : node.getDeploymentModel();
    return runtimeClass.isInstance(model) ? runtimeClass.cast(model) : null;
  }
}
