/*
 * Admin server for the cloud target, built on the base cloud admin server with an agent named by
 * class and loaded through a module name and a specifics jar path. start runs the base start first
 * and then attaches the log manager as the agent extension's log listener; shutdown closes the log
 * manager before the base shutdown. Init parameters carry the domain prefix, and each deployment's
 * parameters carry its container type id and package type.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.cloudbees.agent.CBAgentExtension;
import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.oss.admin.ModuleTypeWrapper;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgent;
import com.intellij.javaee.oss.cloud.admin.CloudAdminServerBase;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.oss.cloud.log.LogManager;
import com.intellij.javaee.oss.util.ModuleTypeUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CBAdminServerImpl extends CloudAdminServerBase {

  private static final String SPECIFICS_MODULE_NAME = "CloudBeesSrv";
  private static final String SPECIFICS_JAR_PATH = "specifics/cloudBeesSpecifics.jar";

  public CBAdminServerImpl(AgentProxyFactory agentProxyFactory, List<File> instanceLibraries, CBAdminConfig config) throws Exception {
    // The two classes in the list are passed to the base together with the agent's fully qualified
    // class name, the module name and the jar path.
    super(agentProxyFactory, instanceLibraries, config, Arrays.asList(CBAgentExtension.class, CloudListWrapper.class),
          SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH, "com.intellij.javaee.cloudbees.agent.CBAgent");
  }

  @Override
  protected CBAdminConfig getConfig() {
    return (CBAdminConfig)super.getConfig();
  }

  private LogManager getLogManager() {
    return getConfig().getLogManager();
  }

  @Override
  public void start(String host, int jndiPort, String username, String password, JavaeeAdminStartCallback callback) throws Exception {
    super.start(host, jndiPort, username, password, callback);

    // Attached only after the base start returns; when the config yields no log manager, no
    // listener is set.
    LogManager logManager = getLogManager();
    if (logManager != null) {
      ((CBAgentExtension)getAgentExtension()).setLogListener(logManager);
    }
  }

  @Override
  public void shutdown() {
    // The log manager is closed before the base shutdown runs.
    LogManager logManager = getLogManager();
    if (logManager != null) {
      logManager.close();
    }
    super.shutdown();
  }

  protected void setupInitParameters(ParametersMap initParameters) {
    // Sent under the key custom.domain.prefix and read straight from the persistent data, so an
    // unset prefix is sent as the empty string.
    initParameters.put("custom.domain.prefix", getConfig().getDomainPrefix());
  }

  protected void setupDeployParameters(DeploymentModel deployment, File deploymentFile, ParametersMap deployParameters) throws Exception {
    DeploymentSource deploymentSource = deployment.getDeploymentSource();
    // The cast requires the deployment model to implement CBDeploymentModelData; any other model
    // throws ClassCastException.
    deployParameters.put("container.type",
            ((CBDeploymentModelData)deployment).getContainerType().getId());


    // The package type falls back to WAR when the source is not an artifact or the artifact's
    // module type cannot be found, so for example any non-artifact source sends WAR's name.
    ModuleTypeWrapper moduleType = null;
    if (deploymentSource instanceof ArtifactDeploymentSource) {
      moduleType = ModuleTypeUtil.getModuleType(((ArtifactDeploymentSource)deploymentSource).getArtifact());
    }
    if (moduleType == null) {
      moduleType = ModuleTypeWrapper.WAR;
    }

    deployParameters.put("package.type", moduleType.getName());
  }

  /**
   * Re-declared as public and delegates straight to the base.
   */
  public VendorSpecificAgent getAgent() {
    return super.getAgent();
  }
}
