/*
 * Connects the IDE to a cloud agent and feeds it settings from the server model's persistent data.
 * The constructor wraps the server model in a cloud admin config for the superclass. The init and
 * deploy parameter hooks copy values from the persistent data into the agent's parameter maps.
 * Both hooks add nothing when that data is null. Start and shutdown bracket the server connection
 * with a shared instance poller, which subclasses reach through getPoller to register deploy-state
 * checkers. The deployment callback reads app settings and services from the deployment model only
 * when the agent asks for them.
 */
package com.intellij.javaee.cloudfoundry.admin;

import com.intellij.javaee.cloudfoundry.CFDeploymentModel;
import com.intellij.javaee.cloudfoundry.CFPersistentData;
import com.intellij.javaee.cloudfoundry.CFServerModel;
import com.intellij.javaee.cloudfoundry.agent.CFAgentDeploymentCallbackExtension;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.cloud.admin.CloudAdminConfigImpl;
import com.intellij.javaee.oss.cloud.admin.CloudAdminServerBase;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.util.ServerInstancePoller;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

public abstract class CFAdminServerBase extends CloudAdminServerBase {
  protected final static Logger LOG = Logger.getInstance("#" + CFAdminServerBase.class.getName());
  /**
   * Relative path of the specifics jar, passed as the build jar path by both subclasses in this
   * package.
   */
  protected final static String SPECIFICS_JAR_PATH = "specifics/cloudFoundrySpecifics.jar";
  /**
   * Started only after a successful start and stopped on shutdown, so checkers registered through
   * getPoller run only while connected.
   */
  private final ServerInstancePoller myPoller = new ServerInstancePoller();
  private final CFServerModel myServerModel;

  public CFAdminServerBase(final AgentProxyFactory agentProxyFactory,
                           final List<File> instanceLibraries,
                           final CloudServerModel serverModel,
                           final List<Class<?>> commonJarClasses,
                           final String specificsRuntimeModuleName,
                           final String specificsBuildJarPath,
                           final String agentClassName) throws Exception {
    super(agentProxyFactory, instanceLibraries, new CloudAdminConfigImpl(serverModel), commonJarClasses, specificsRuntimeModuleName,
          specificsBuildJarPath, agentClassName);

    // The parameter is typed as CloudServerModel, but this cast requires a CFServerModel; a wrong
    // type fails here, after the super constructor has already run.
    myServerModel = (CFServerModel)serverModel;
  }

  protected CFServerModel getServerModel() {
    return myServerModel;
  }

  protected Project getProject() {
    return myServerModel.getCommonModel().getProject();
  }

  protected CFPersistentData getPersistentData() {
    return myServerModel.getPersistentData();
  }

  /**
   * The port argument is ignored; the port comes from persistent data. If that data is null, the
   * method returns without connecting, without starting the poller and without touching the
   * callback.
   */
  public void start(final String host, int port, final String username, final String password, final JavaeeAdminStartCallback callback)
    throws Exception {
    final CFPersistentData persistentData = getPersistentData();
    if (persistentData == null) return;
    super.start(host, persistentData.PORT, username, password, callback);
    // Reached only if super.start returns normally, so a failed connection leaves the poller idle.
    myPoller.onInstanceStart();
  }

  public void shutdown() {
    if (myPoller != null) {
      // The poller is stopped before the agent connection is torn down by the superclass.
      myPoller.onInstanceShutdown();
    }
    super.shutdown();
  }

  protected void setupDeployParameters(final DeploymentModel deployment, final File source, final ParametersMap deployParameters)
    throws Exception {
    final CFPersistentData persistentData = getPersistentData();
    if (persistentData == null) return;
    // The URL is resolved per deployment from persistent data; with no persistent data the map
    // gets no app.url entry.
    deployParameters.put("app.url", persistentData.getAppUrl(deployment));
  }

  public ServerInstancePoller getPoller() {
    return myPoller;
  }

  /**
   * The deployment must be a CFDeploymentModel, or the cast throws. Each getExtension call builds
   * a new extension that reads the model lazily, so the agent sees the settings and services
   * current when it asks.
   */
  protected AgentDeploymentCallback createDeploymentCallback(final DeploymentModel deployment, final JavaeeAdminDeployCallback adminCallback) {
    final CFDeploymentModel deploymentModel = (CFDeploymentModel)deployment;
    return new JavaeeAgentAdminServerBase.AgentDeploymentCallbackBase(this, adminCallback) {
      public CFAgentDeploymentCallbackExtension getExtension() {
        return new CFAgentDeploymentCallbackExtension() {
          public CFAppSettings getAppSettings() {
            return deploymentModel.getAppSettings();
          }

          public CFAppServices getAppServices() {
            return deploymentModel.getAppServices();
          }
        };
      }
    };
  }

  protected void setupInitParameters(ParametersMap initParameters) {
    final CFPersistentData persistentData = getPersistentData();
    if (persistentData == null) return;
    // Subclasses call this first and then add their own keys, so api.url is present whenever
    // persistent data exists.
    initParameters.put("api.url", persistentData.getApiUrl());
  }

}
