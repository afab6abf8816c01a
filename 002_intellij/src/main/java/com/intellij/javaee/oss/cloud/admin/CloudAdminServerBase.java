/*
 * Binds the agent-based admin server to a cloud account through a CloudAdminConfig. When the
 * server starts, the credentials it is given are replaced by the configured ones. Deployment names
 * are resolved through the config, never from the deployed file. Listing, starting, stopping and
 * undeploying applications go to the agent extension, which is cast to AgentDeployExtension. The
 * agent's extension must therefore be of that type.
 */
package com.intellij.javaee.oss.cloud.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.AgentDeployExtension;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Admin server that takes its credentials and deployment names from a CloudAdminConfig; it lists, starts, stops and
 * undeploys the cloud's applications through its agent's deploy extension.
 */
public abstract class CloudAdminServerBase extends JavaeeAgentAdminServerBase implements JavaeeServerDeployExtension {
  private final CloudAdminConfig myConfig;

  protected CloudAdminServerBase(AgentProxyFactory agentProxyFactory,
                                 List<File> instanceLibraries,
                                 CloudAdminConfig config,
                                 List<Class<?>> commonJarClasses,
                                 String specificsRuntimeModuleName,
                                 String specificsBuildJarPath,
                                 String agentClassName) throws Exception {
    super(agentProxyFactory, instanceLibraries, commonJarClasses, specificsRuntimeModuleName, specificsBuildJarPath, agentClassName);
    // Assigned after the superclass constructor runs, so it is not available to anything that
    // constructor calls.
    myConfig = config;
  }

  public void start(String host,
                    int port,
                    String username,
                    String password,
                    JavaeeAdminStartCallback callback) throws Exception {
    // The username and password arguments are ignored in favour of the config's values; host, port
    // and callback pass through unchanged.
    super.start(host, port, myConfig.getUsername(), myConfig.getPassword(), callback);
  }

  public String getDeploymentName(DeploymentModel deployment) {
    return myConfig.getDeploymentName(deployment);
  }

  private AgentDeployExtension getDeployExtension() {
    // An unchecked cast: if the agent extension is of another type, every deployment call below
    // fails with ClassCastException.
    return (AgentDeployExtension)getAgentExtension();
  }

  public DeploymentData[] getDeployments() {
    return getDeployExtension().getDeployments();
  }

  public void start(String deploymentName) {
    getDeployExtension().start(deploymentName);
  }

  public void stop(String deploymentName) {
    getDeployExtension().stop(deploymentName);
  }

  public void undeploy(String deploymentName) {
    getDeployExtension().undeploy(deploymentName);
  }

  @NotNull
  protected String getDeploymentName(DeploymentModel deployment, File source) {
    return getDeploymentName(deployment);
  }

  protected CloudAdminConfig getConfig() {
    return myConfig;
  }
}
