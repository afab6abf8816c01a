/*
 * Carries out Cloud Foundry v2 application operations for CFAgentV2 through the client given to
 * onConnect, and lists organizations with their spaces. Memory choices are not taken from the
 * client: getMemoryChoices filters a fixed list by the cloud's total memory limit. getSpacesDomain
 * builds a new CFSpacesDomainImpl on every call. That constructor queries organizations and spaces
 * right away, so each call makes two client requests and reflects the current server state.
 */
package com.intellij.javaee.cloudfoundry.agent;

import com.intellij.javaee.cloudfoundry.agent.base.CFAgentExtensionBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV2;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplicationV2Impl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganization;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFOrganizationImpl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.javaee.util.ILogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.CloudOrganization;
import org.cloudfoundry.client.lib.domain.CloudSpace;

/**
 * CF API v2 agent extension implementation.
 */
public class CFAgentExtensionV2Impl extends CFAgentExtensionBase implements CFAgentExtensionV2 {

  /**
   * The memory sizes (in megabytes) an application may be given, as far as the cloud's memory limit allows: the v2 client
   * has no list of its own.
   */
  private static final int[] MEMORY_CHOICES = {64, 128, 256, 512, 1024, 2048};

  /**
   * Keeps only the sizes at or below the limit, in ascending order. With a limit of 1000 the
   * result is 64, 128, 256 and 512; a limit under 64 gives an empty array.
   */
  public static int[] getMemoryChoices(final CloudFoundryClient client) {
    final int limit = client.getCloudInfo().getLimits().getMaxTotalMemory();
    return Arrays.stream(MEMORY_CHOICES).filter(choice -> choice <= limit).toArray();
  }

  // just always hold current client
  private CloudFoundryClient myClient;

  /**
   * Must run before the other methods, because each of them delegates to myClient.
   */
  public void onConnect(final CloudFoundryClient client, final ILogger log) {
    myClient = client;
    setLog(log);
  }

  public void doDeleteApp(final String name) {
    myClient.deleteApplication(name);
  }

  public void doStart(final String deploymentName) {
    myClient.startApplication(deploymentName);
  }

  public void doStop(final String deploymentName) {
    myClient.stopApplication(deploymentName);
  }

  /**
   * A null memory or instance count leaves that setting unchanged. CFAgentV2 calls this after
   * creating the app with 128 MB, so a memory value set here replaces that default.
   */
  public void doSetAppSettings(final String deploymentName, final CFAppSettings settings) {
    final Integer memory = settings.getMemory();

    if (memory != null) {
      myClient.updateApplicationMemory(deploymentName, memory);
    }

    final Integer instances = settings.getInstances();

    if (instances != null) {
      myClient.updateApplicationInstances(deploymentName, instances);
    }
  }

  protected int[] doGetApplicationMemoryChoices() {
    return getMemoryChoices(myClient);
  }

  protected List<CFApplication> doGetApplications() {
    final List<CFApplication> result = new ArrayList<CFApplication>();
    final List<CloudApplication> apps = myClient.getApplications();

    for (CloudApplication app : apps) {
      result.add(new CFApplicationV2Impl(app));
    }

    return result;
  }

  protected CFApplication doGetApplication(final String deploymentName) {
    return new CFApplicationV2Impl(myClient.getApplication(deploymentName));
  }

  public CFSpacesDomain getSpacesDomain() {
    return new CFSpacesDomainImpl();
  }

  private class CFSpacesDomainImpl implements CFSpacesDomain {

    private List<CFOrganization> myOrganizations;

    public CFSpacesDomainImpl() {
      myOrganizations = new ArrayList<CFOrganization>();
      // Organizations are loaded first, so that each space can then be attached to its
      // organization by name.
      final List<CloudOrganization> organizations = myClient.getOrganizations();
      final Map<String, CFOrganizationImpl> organizationsMap = new HashMap<String, CFOrganizationImpl>();

      for (CloudOrganization organization : organizations) {
        final CFOrganizationImpl org = new CFOrganizationImpl(organization);
        myOrganizations.add(org);
        // If two organizations share a name, the map keeps the later one, so spaces go to it while
        // both stay in the list.
        organizationsMap.put(organization.getName(), org);
      }

      final List<CloudSpace> spaces = myClient.getSpaces();

      for (CloudSpace space : spaces) {
        final String orgName = space.getOrganization().getName();
        final String spaceName = space.getName();
        organizationsMap.get(orgName).addSpace(spaceName);
      }
    }

    public CFOrganization[] getOrganizations() {
      // Returns a new array on every call, in the order the client listed the organizations.
      return myOrganizations.toArray(new CFOrganization[myOrganizations.size()]);
    }
  }
}
