/*
 * Connects to a Cloud Foundry v1 endpoint and deploys applications through one CloudFoundryClient
 * that is built on the first connect and then reused. connect builds the client from the init
 * parameters and hands it, with the credentials, to the CFAgentExtensionImpl held in myExtension;
 * it then logs in. doDeploy uses that client and extension to create, upload, configure and then
 * start or debug an application. In registration mode the client gets no credentials and there is
 * no login or logout, so the extension can register the user later. connect must succeed before
 * doDeploy, because doDeploy calls myClient directly.
 */
package com.intellij.javaee.cloudfoundry.agent;

import com.intellij.javaee.cloudfoundry.agent.base.CFAgentBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.CloudCredentials;
import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.springframework.web.client.RestClientException;

/**
 * Class is responsible for server administration facilities. Extension is for Cloud Foundry API v1.
 */
public class CFAgent extends CFAgentBase {

  /**
   * Maps the app.type deploy parameter to the framework name sent with createApplication; a type
   * not in this map gives null.
   */
  private static final Map<String, String> ourAppTypes = new HashMap<String, String>();

  private CloudFoundryClient myClient;

  private CFAgentExtensionImpl myExtension = new CFAgentExtensionImpl();

  static {
    ourAppTypes.put("java.web", "java_web/1.0");
    ourAppTypes.put("spring.Web", "spring_web/1.0");
    ourAppTypes.put("grails", "grails/1.0");
    ourAppTypes.put("standalone", "standalone");
  }

  /**
   * Boolean.valueOf reads "true" in any letter case as true and anything else, null included, as
   * false.
   */
  private boolean isRegistration() {
    return Boolean.valueOf(getInitParameters().get("registration"));
  }

  public boolean connect() {
    try {
      boolean registration = isRegistration();

      // The client, and the extension's copy of it, are set up only once; later calls reuse them
      // and only log in again.
      if (myClient == null) {
        final URL apiUrl = new URL(getInitParameters().get("api.url"));

        // A registration client carries no credentials, matching the fact that it never logs in
        // below.
        if (registration) {
          myClient = new CloudFoundryClient(apiUrl);
        } else {
          myClient = new CloudFoundryClient(new CloudCredentials(getUsername(), getPassword()), apiUrl);
        }

        myExtension.onConnect(myClient, getUsername(), getPassword(), getLog());
      }

      // Registration mode never logs in; every other connect logs in again, even with an existing
      // client.
      if (!registration) {
        myClient.login();
      }

      return true;
    } catch (RestClientException e) {
      getLog().debugEx(e);
      return false;
    } catch (MalformedURLException e) {
      getLog().debugEx(e);
      return false;
    }
  }

  public void disconnect() {
    // Mirrors connect: there is nothing to log out of before the first connect or in registration
    // mode.
    if (myClient != null && !isRegistration()) {
      myClient.logout();
    }
  }

  public void doDeploy(final String deploymentName,
                       final File source,
                       final ParametersMap deployParameters,
                       final AgentDeploymentCallback callback,
                       final DeploymentStatusSetter statusSetter) {

    try {
      // No services are bound at creation; bindings are applied after upload from the callback
      // extension.
      final List<String> serviceNames = null;
      final List<String> uris = new ArrayList<String>();
      uris.add(deployParameters.<String>get("app.url"));

      final String appType = ourAppTypes.get(deployParameters.get("app.type"));
      final String infra = (String)deployParameters.get("appfog.infra");
      // Memory starts at the client's default for the mapped type; the callback's app settings may
      // change it a few lines below.
      final int memory = myClient.getDefaultApplicationMemory(appType);
      myClient.createApplication(deploymentName, appType, memory, uris, serviceNames, infra);
      myClient.uploadApplication(deploymentName, source.getCanonicalPath());
      // Order is create, upload, apply memory and instance settings, bind services, then start;
      // each step names the application created above.
      final CFAgentDeploymentCallbackExtension callbackExtension = (CFAgentDeploymentCallbackExtension)callback.getExtension();
      myExtension.doSetAppSettings(deploymentName, callbackExtension.getAppSettings());
      myExtension.setAppServices(deploymentName, callbackExtension.getAppServices());

      final Boolean debugMode = Boolean.valueOf(deployParameters.<String>get("debug"));

      // With debug set to "true", the app is started suspended for a debugger instead of being
      // started normally.
      if (debugMode) {
        myClient.debugApplication(deploymentName, CloudApplication.DebugMode.suspend);
      } else {
        myExtension.doStart(deploymentName);
      }
    } catch (RestClientException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    } catch (IOException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    }
  }

  @Override
  public CFAgentExtensionV1 getExtension() {
    return myExtension;
  }
}
