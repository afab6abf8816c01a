/*
 * Deploys and undeploys one application through a CloudFoundryClient, with every call keyed by the
 * name from getDeploymentName(). doDeploy creates the application with a type string looked up
 * from the configured type key. It then uploads the configured file, applies memory and instance
 * settings, binds services and starts the application last. doUndeploy stops the application and
 * then deletes it.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentDeploymentBase;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.CloudFoundryClient;

public class CFCloudAgentDeploymentV1Impl extends CFCloudAgentDeploymentBase {
  /**
   * Maps the configuration's app type key to the type string sent to createApplication; keys match
   * exactly, case included, so "spring.Web" is a different key from "spring.web".
   */
  private static final Map<String, String> ourAppTypes = new HashMap<String, String>();

  static {
    ourAppTypes.put("java.web", "java_web/1.0");
    ourAppTypes.put("spring.Web", "spring_web/1.0");
    ourAppTypes.put("grails", "grails/1.0");
    ourAppTypes.put("standalone", "standalone");
  }

  private final CloudFoundryClient myClient;

  public CFCloudAgentDeploymentV1Impl(CFCloudAgentV1Impl agent, CloudFoundryClient client,
                                      CFCloudAgentDeploymentConfiguration configuration) {
    super(agent, configuration);
    myClient = client;
  }

  @Override
  protected void doDeploy() throws IOException {
    final CFCloudAgentDeploymentConfiguration config = getConfig();
    String deploymentName = getDeploymentName();
    // No services are bound at creation; setAppServices binds them after the upload.
    List<String> serviceNames = null;
    final List<String> uris = Collections.singletonList(config.getAppUrl());
    final String appType = ourAppTypes.get(config.getAppType());
    final String infra = config.getInfra();
    // Memory at creation is the client's default for the resolved type; setAppSettings may replace
    // it once the upload is done.
    myClient.createApplication(deploymentName, appType, myClient.getDefaultApplicationMemory(appType), uris, serviceNames, infra);
    myClient.uploadApplication(deploymentName, config.getFile().getCanonicalPath());
    setAppSettings(config.getApplicationSettings());
    setAppServices(config.getApplicationServices());
    // Starting comes last so the application runs with the uploaded file, settings and services
    // already in place.
    doStart();
  }

  @Override
  public void doUndeploy() {
    doStop();
    myClient.deleteApplication(getDeploymentName());
  }

  private void doStart() {
    myClient.startApplication(getDeploymentName());
  }

  private void doStop() {
    myClient.stopApplication(getDeploymentName());
  }

  private void setAppSettings(CFAppSettings applicationSettings) {
    String appName = getDeploymentName();

    // A null memory or instance count leaves the value set at creation unchanged.
    final Integer memory = applicationSettings.getMemory();
    final Integer instances = applicationSettings.getInstances();
    if (memory != null) {
      myClient.updateApplicationMemory(appName, memory);
    }
    if (instances != null) {
      myClient.updateApplicationInstances(appName, instances);
    }
  }

  private void setAppServices(CFAppServices applicationServices) {
    // A null services object skips the update; otherwise the bound service list is replaced by the
    // names it returns.
    if (applicationServices != null) {
      myClient.updateApplicationServices(getDeploymentName(), applicationServices.getServiceNames());
    }
  }
}
