/*
 * Connects to a Cloud Foundry v2 endpoint and deploys applications through one CloudFoundryClient
 * that is built on the first connect and then reused. connect builds the client from the init
 * parameters, targeted at an organization and space unless spaces are being loaded or neither name
 * is given. It passes the client to the CFAgentExtensionV2Impl in myExtension and logs in on every
 * call. doDeploy creates the app with fixed memory, uploads it, applies the callback's settings
 * and starts it.
 */
package com.intellij.javaee.cloudfoundry.agent;

import com.intellij.javaee.cloudfoundry.agent.base.CFAgentBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV2;
import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.CloudCredentials;
import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.Staging;
import org.springframework.web.client.RestClientException;

/**
 * Class is responsible for server administration facilities. Extension is for Cloud Foundry API v2.
 */
public class CFAgentV2 extends CFAgentBase {

  /**
   * Memory in megabytes given at creation; the callback's app settings may change it afterwards.
   */
  private static final int DEFAULT_MEMORY = 128;
  
  private CloudFoundryClient myClient;

  private CFAgentExtensionV2Impl myExtension = new CFAgentExtensionV2Impl();
  
  public boolean connect() {
    try {
      // Organization and space are read only when the client is first built; later connects reuse
      // that client unchanged.
      if (myClient == null) {
        final URL apiUrl = new URL(getInitParameters().get("api.url"));
        final CloudCredentials credentials = new CloudCredentials(getUsername(), getPassword());
        final String organization = getInitParameters().get("organization.name");
        final String space = getInitParameters().get("space.name");

        // Loading spaces uses an untargeted client, since no organization or space has been chosen
        // yet; the same happens when both names are empty.
        if (isLoadSpacesMode() || (organization.isEmpty() && space.isEmpty())) {
          myClient = new CloudFoundryClient(credentials, apiUrl);
        } else {
          myClient = new CloudFoundryClient(credentials, apiUrl, organization, space);
        }

        myExtension.onConnect(myClient, getLog());
      }

      // Login runs on every connect, including when the client already exists.
      myClient.login();
      return true;
    } catch (RestClientException e) {
      getLog().debugEx(e);
      return false;
    } catch (MalformedURLException e) {
      getLog().debugEx(e);
      return false;
    } catch (IllegalArgumentException e) {
      getLog().debugEx(e);
      return false;
    } catch (IllegalStateException e) {
      getLog().debugEx(e);
      return false;
    }
  }

  public void disconnect() {
    if (myClient != null) {
      myClient.logout();
    }
  }

  public void doDeploy(final String deploymentName,
                       final File source,
                       final ParametersMap deployParameters,
                       final AgentDeploymentCallback callback,
                       final DeploymentStatusSetter statusSetter) {
    try {
      // No services are bound; unlike the v1 agent, this deploy has no services step.
      final List<String> serviceNames = null;
      final List<String> uris = new ArrayList<String>();
      uris.add(deployParameters.<String>get("app.url"));

      // A plain Staging object with nothing set is sent.
      final Staging staging = new Staging();
      myClient.createApplication(deploymentName, staging, DEFAULT_MEMORY, uris, serviceNames);
      myClient.uploadApplication(deploymentName, source.getCanonicalPath());
      final CFAgentDeploymentCallbackExtension callbackExtension = (CFAgentDeploymentCallbackExtension)callback.getExtension();
      myExtension.doSetAppSettings(deploymentName, callbackExtension.getAppSettings());

      // The app is always started; there is no debug mode on this path.
      myExtension.doStart(deploymentName);
    } catch (RestClientException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    } catch (IOException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    } catch (IllegalArgumentException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
    }
  }

  public CFAgentExtensionV2 getExtension() {
    return myExtension;
  }

  private boolean isLoadSpacesMode() {
    // Only "true", in any letter case, turns the mode on; a missing parameter leaves it off.
    return Boolean.valueOf(getInitParameters().get("load.space.and.organization.mode"));
  }
}
