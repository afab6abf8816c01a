/*
 * Server model that creates the admin object for a server instance, hands out per-process log
 * managers and their tabs, and names deployments. Admins are built from the client library files
 * resolved through CBConnector.LIBRARY_DESCRIPTION and a thread-agent proxy factory that reuses
 * this model's class loader cache across calls. Deployment names are prefixed with the stored
 * domain prefix.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.cloudbees.cloud.CBConnector;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.agent.AgentClassLoaderCache;
import com.intellij.javaee.oss.agent.ReflectiveThreadAgentProxyFactory;
import com.intellij.javaee.oss.cloud.log.LogManager;
import com.intellij.javaee.oss.cloud.log.LogManagerProvider;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.oss.cloud.server.EmptyServerEditor;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.AdditionalTabsProvider;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

import java.io.File;
import java.util.List;

public class CBServerModel extends CloudServerModel implements AdditionalTabsProvider {
  /**
   * One cache per model instance, shared by every proxy factory that createServerAdmin builds.
   */
  private final AgentClassLoaderCache myAgentClassLoaderCache = new AgentClassLoaderCache();

  private final LogManagerProvider myLogManagerProvider = new LogManagerProvider(this) {
    protected LogManager createLogManager(CloudServerModel serverModel) {
      return new LogManager(serverModel) {
        public void lineLogged(String content, String deploymentId, String type) {
          // Only lines whose type is exactly "error" get a prefix: content "boom" with type
          // "error" becomes "ERROR: boom", while any other or null type passes through unchanged.
          String line = ("error".equals(type) ? "ERROR: " : "") + content;
          super.lineLogged(line, deploymentId, type);
        }
      };
    }
  };

  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance javaeeServerInstance) throws Exception {
    final ReflectiveThreadAgentProxyFactory threadAgentProxyFactory =
      new ReflectiveThreadAgentProxyFactory(myAgentClassLoaderCache, getClass().getClassLoader());
    return new CBAdminServerImpl(threadAgentProxyFactory, getLibraries(), new CBAdminConfigImpl(this, javaeeServerInstance));
  }

  public SettingsEditor getEditor() {
    return new EmptyServerEditor();
  }

  protected List<File> getLibraries() {
    return ClientLibraryManager.getInstance().getLibraries(CBConnector.LIBRARY_DESCRIPTION);
  }

  @Override
  public CBPersistentData getPersistentData() {
    // Narrowing cast: throws ClassCastException if the base class holds data of any other type.
    return (CBPersistentData)super.getPersistentData();
  }

  public LogManager getLogManager(ProcessHandler processHandler) {
    return myLogManagerProvider.getLogManager(processHandler);
  }

  public void createAdditionalTabs(AdditionalTabComponentManager componentManager, ProcessHandler processHandler) {
    getLogManager(processHandler).createTabs(componentManager);
  }

  @Override
  public String getDeploymentName(DeploymentModel deploymentModel) {
    final CBPersistentData persistentData = getPersistentData();
    // With prefix "acme" and base name "app" this yields "acme/app"; with no persistent data it
    // yields "/app".
    return (persistentData == null ? "" : persistentData.DOMAIN_PREFIX) + "/" + super.getDeploymentName(deploymentModel);
  }
}
