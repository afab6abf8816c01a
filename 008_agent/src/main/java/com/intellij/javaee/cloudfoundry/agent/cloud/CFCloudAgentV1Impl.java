/*
 * Agent for the older Cloud Foundry API. doConnect builds a CloudFoundryClient from the configured
 * URL, email and password and logs in; deployments, application listing, memory choices, the
 * service catalog and the service list all use that one client, so doConnect must run before any
 * of them. The queries other than application listing and deployment creation run inside the base
 * class's ApiTask.perform. Services are read and changed through a CloudListWrapper subclass whose
 * overrides load, wrap, create and delete CloudService objects; getAppServicesDomain and
 * setAppServicesDomain pass a model to and from that single wrapper.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceConfigWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceConfigWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceTierWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceTierWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplicationV1Impl;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.CloudCredentials;
import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.ServiceConfiguration;

public class CFCloudAgentV1Impl extends CFCloudAgentBase implements CFCloudAgentV1 {
  /**
   * Null until doConnect assigns it; every method below that uses the client needs a prior
   * connect.
   */
  private CloudFoundryClient myClient;

  /**
   * One wrapper per agent, used by both the get and the set of the app services domain.
   */
  private final ServicesWrapper myServicesWrapper = new ServicesWrapper();

  @Override
  protected void doConnect(CFCloudAgentConfiguration configuration) throws MalformedURLException {
    // A malformed URL string throws MalformedURLException here, before any client is built or
    // login is tried.
    URL cloudUrl = new URL(configuration.getLocationApiUrl());
    myClient = new CloudFoundryClient(new CloudCredentials(configuration.getEmail(), configuration.getPassword()),
                                      cloudUrl);
    myClient.login();
  }

  @Override
  public CloudAgentDeployment createDeployment(CFCloudAgentDeploymentConfiguration configuration,
                                               CloudAgentLoggingHandler loggingHandler) {
    // The logging handler is not passed on, so deployments of this kind print no progress.
    return new CFCloudAgentDeploymentV1Impl(this, myClient, configuration);
  }

  @Override
  public List<CFApplication> doGetApplications() {
    final List<CFApplication> result = new ArrayList<CFApplication>();
    final List<CloudApplication> apps = myClient.getApplications();
    // Each CloudApplication is wrapped in the V1 wrapper, keeping the client's order.
    for (final CloudApplication app : apps) {
      result.add(new CFApplicationV1Impl(app));
    }
    return result;
  }

  @Override
  public CFAppSettingsRange getAppSettingsRange() {
    return new ApiTask<CFAppSettingsRange>() {
      @Override
      protected CFAppSettingsRange doPerform() {
        // The memory choices reported by the server become the allowed settings range.
        return new CFAppSettingsRangeImpl(myClient.getApplicationMemoryChoices());
      }
    }.perform();
  }

  @Override
  public CFServicesDomain getServicesDomain() {
    return new ApiTask<CFServicesDomain>() {
      @Override
      protected CFServicesDomain doPerform() {
        List<CFServiceConfigWrapper> wrappedServiceConfigs = new ArrayList<CFServiceConfigWrapper>();
        List<ServiceConfiguration> serviceConfigs = myClient.getServiceConfigurations();
        // Each service configuration becomes a wrapper holding vendor, type, version and
        // description, with its tiers reduced to their type strings. Example: a configuration with
        // tiers "free" and "paid" yields an array of two tier wrappers.
        for (final ServiceConfiguration serviceConfig : serviceConfigs) {
          List<ServiceConfiguration.Tier> tiers = serviceConfig.getTiers();
          List<CFServiceTierWrapper> wrappedTiers = new ArrayList<CFServiceTierWrapper>();
          for (final ServiceConfiguration.Tier tier : tiers) {
            wrappedTiers.add(new CFServiceTierWrapperImpl(tier.getType()));
          }
          CFServiceConfigWrapper wrappedServiceConfig =
            new CFServiceConfigWrapperImpl(serviceConfig.getVendor(), serviceConfig.getType(), serviceConfig.getVersion(),
                                           serviceConfig.getDescription(), wrappedTiers.toArray(new CFServiceTierWrapper[wrappedTiers.size()]));
          wrappedServiceConfigs.add(wrappedServiceConfig);
        }
        return new CFServicesDomainImpl(wrappedServiceConfigs);
      }
    }.perform();
  }

  @Override
  public CFAppServicesDomain getAppServicesDomain() {
    return new ApiTask<CFAppServicesDomain>() {
      @Override
      protected CFAppServicesDomain doPerform() {
        return myServicesWrapper.getModel();
      }
    }.perform();
  }

  @Override
  public void setAppServicesDomain(final CFAppServicesDomain appServicesDomain) {
    // Raw ApiTask used only for its error handling; the result is always null.
    new ApiTask() {
      @Override
      protected Object doPerform() {
        // The model goes to the shared ServicesWrapper; among its overrides, only createItem and
        // deleteItem change services on the server.
        myServicesWrapper.setModel(appServicesDomain);
        return null;
      }
    }.perform();
  }

  /**
   * Adapts the client's CloudService list to the CFServiceWrapper model used by the services
   * domain.
   */
  private class ServicesWrapper extends CloudListWrapper<CFAppServicesDomain, CloudService, CFServiceWrapper> {

    @Override
    protected List<CloudService> loadItems() {
      return myClient.getServices();
    }

    @Override
    protected void deleteItem(String id) {
      // The id string is passed directly to deleteService.
      myClient.deleteService(id);
    }

    @Override
    protected void createItem(final CFServiceWrapper wrapper) {
      // A new CloudService is filled field by field from the wrapper before it is sent.
      CloudService service = new CloudService();
      service.setName(wrapper.getName());
      service.setTier(wrapper.getTier());
      service.setType(wrapper.getType());
      service.setVersion(wrapper.getVersion());
      service.setVendor(wrapper.getVendor());
      myClient.createService(service);
    }

    @Override
    protected CFServiceWrapper wrapItem(final CloudService item) {
      // Every loaded service is wrapped with false as its first argument.
      return new CFServiceWrapperImpl(false, item.getName(), item.getTier(), item.getType(), item.getVendor(), item.getVersion());
    }

    @Override
    protected CFAppServicesDomain createModel(final List<CFServiceWrapper> serviceWrappers) {
      return new CFAppServicesDomainImpl(serviceWrappers);
    }

    @Override
    protected CFServiceWrapper[] getWrappers(final CFAppServicesDomain model) {
      // The available services of the model are the wrappers the base class works on.
      return model.getAvailableServices();
    }
  }
}
