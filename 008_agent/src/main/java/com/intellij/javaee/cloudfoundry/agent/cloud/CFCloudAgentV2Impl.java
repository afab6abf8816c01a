/*
 * Agent for the newer Cloud Foundry API. doConnect builds the client with or without an
 * organization and space target, installs a WarningBypassingErrorHandler that belongs to this
 * agent, and logs in. Deployments get this agent, the client and the logging handler, and reach
 * the error handler through getResponseErrorHandler to register expected HTTP statuses. The agent
 * also lists applications, gets memory choices through CFAgentExtensionV2Impl, and builds an
 * organization tree with each organization's space names.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.CFAgentExtensionV2Impl;
import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplicationV2Impl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganization;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganizationImpl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.CloudCredentials;
import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.CloudOrganization;
import org.cloudfoundry.client.lib.domain.CloudSpace;

public class CFCloudAgentV2Impl extends CFCloudAgentBase implements CFCloudAgentV2 {
  /**
   * One handler per agent, installed on the client by doConnect; every deployment from this agent
   * adds and clears expected statuses on this same object.
   */
  private final WarningBypassingErrorHandler myResponseErrorHandler = new WarningBypassingErrorHandler();
  private CloudFoundryClient myClient;

  @Override
  protected void doConnect(CFCloudAgentConfiguration configuration) throws MalformedURLException {
    String cloudControllerUrl = configuration.getLocationApiUrl();
    URL cloudUrl = new URL(cloudControllerUrl);
    CloudCredentials cloudCreds = new CloudCredentials(configuration.getEmail(), configuration.getPassword());

    String org = configuration.getOrganization();
    String space = configuration.getSpace();
    // Only when both organization and space are empty is the untargeted client used; if either is
    // set, both values are passed, including an empty one.
    if (org.isEmpty() && space.isEmpty()) {
      myClient = new CloudFoundryClient(cloudCreds, cloudUrl);
    }
    else {
      myClient = new CloudFoundryClient(cloudCreds, cloudUrl, org, space);
    }

    // The handler is installed before login, so responses to the login request go through it as
    // well.
    myClient.setResponseErrorHandler(myResponseErrorHandler);
    myClient.login();
  }

  public WarningBypassingErrorHandler getResponseErrorHandler() {
    return myResponseErrorHandler;
  }

  @Override
  public CloudAgentDeployment createDeployment(CFCloudAgentDeploymentConfiguration configuration,
                                               CloudAgentLoggingHandler loggingHandler) {
    return new CFCloudAgentDeploymentV2Impl(this, myClient, configuration, loggingHandler);
  }

  @Override
  public CFAppSettingsRange getAppSettingsRange() {
    return new ApiTask<CFAppSettingsRange>() {
      @Override
      protected CFAppSettingsRange doPerform() {
        // Memory choices come from the extension helper using the connected client.
        return new CFAppSettingsRangeImpl(CFAgentExtensionV2Impl.getMemoryChoices(myClient));
      }
    }.perform();
  }

  @Override
  public CFSpacesDomain getSpacesDomain() {
    return new ApiTask<CFSpacesDomain>() {
      @Override
      protected CFSpacesDomain doPerform() {
        // Built inside ApiTask so the two client queries in the constructor run under perform.
        return new CFSpacesDomainImpl();
      }
    }.perform();
  }

  @Override
  public List<CFApplication> doGetApplications() {
    final List<CFApplication> result = new ArrayList<CFApplication>();
    final List<CloudApplication> apps = myClient.getApplications();
    for (final CloudApplication app : apps) {
      result.add(new CFApplicationV2Impl(app));
    }
    return result;
  }

  private class CFSpacesDomainImpl implements CFSpacesDomain {
    private List<CFOrganization> myOrganizations = new ArrayList<CFOrganization>();

    public CFSpacesDomainImpl() {
      // Organizations are loaded first so that spaces can be attached to them by name.
      List<CloudOrganization> cfMyOrganizations = myClient.getOrganizations();
      Map<String, CFOrganizationImpl> cfMyOrganizationsMap = new HashMap<String, CFOrganizationImpl>();
      for (final CloudOrganization cfOrganization : cfMyOrganizations) {
        CFOrganizationImpl organization = new CFOrganizationImpl(cfOrganization);
        myOrganizations.add(organization);
        // Keyed by organization name; if two organizations share a name, the map keeps the later
        // one while the list keeps both.
        cfMyOrganizationsMap.put(cfOrganization.getName(), organization);
      }

      List<CloudSpace> cfMySpaces = myClient.getSpaces();
      for (final CloudSpace cfSpace : cfMySpaces) {
        String organizationName = cfSpace.getOrganization().getName();
        String spaceName = cfSpace.getName();
        // Each space name is added to the wrapper of the organization whose name the space
        // reports.
        cfMyOrganizationsMap.get(organizationName).addSpace(spaceName);
      }
    }

    @Override
    public CFOrganization[] getOrganizations() {
      // Returns a new array on each call, in the order the client listed the organizations.
      return myOrganizations.toArray(new CFOrganization[myOrganizations.size()]);
    }
  }
}
