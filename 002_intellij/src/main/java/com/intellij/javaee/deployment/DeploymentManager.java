package com.intellij.javaee.deployment;

import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running server instances of a project's configurations, and the states of their deployments.
 */
public abstract class DeploymentManager {
  private final Map<CommonModel, J2EEServerInstance> myInstances = new ConcurrentHashMap<CommonModel, J2EEServerInstance>();

  public static DeploymentManager getInstance(Project project) {
    return DeploymentManagerEx.getInstanceEx(project);
  }

  public void registerServerInstance(J2EEServerInstance serverInstance) {
    myInstances.put(serverInstance.getCommonModel(), serverInstance);
  }

  public void unregisterServerInstance(J2EEServerInstance serverInstance) {
    myInstances.remove(serverInstance.getCommonModel(), serverInstance);
  }

  /**
   * @return the last state the running server of the configuration reported; unknown when it does not run
   */
  public DeploymentStatus getDeploymentStatus(DeploymentModel deployment, CommonModel commonModel) {
    J2EEServerInstance instance = myInstances.get(commonModel);
    return instance instanceof JavaeeServerInstance ? ((JavaeeServerInstance)instance).getDeploymentStatus(deployment)
                                                    : DeploymentStatus.UNKNOWN;
  }
}
