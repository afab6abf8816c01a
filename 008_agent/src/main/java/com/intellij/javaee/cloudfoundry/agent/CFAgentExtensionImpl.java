/*
 * Carries out Cloud Foundry v1 application and service operations for CFAgent through the client
 * handed over in onConnect. The do-prefixed methods call the client directly. The service,
 * registration and debug methods wrap their work in AgentJob and run it with perform, overriding
 * getFailResult where a specific failure value is wanted. ServicesWrapper adapts the client's
 * service list to CloudListWrapper, so the app services domain can be read as a model and written
 * back. onConnect must run before any other method, since every call goes through myClient; the
 * stored username and password are used only by register.
 */
package com.intellij.javaee.cloudfoundry.agent;

import com.intellij.javaee.cloudfoundry.agent.base.CFAgentExtensionBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceConfigWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceConfigWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceTierWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceTierWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplicationV1Impl;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.util.ILogger;

import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.InstanceInfo;
import org.cloudfoundry.client.lib.domain.InstancesInfo;
import org.cloudfoundry.client.lib.domain.ServiceConfiguration;

/**
 * Agent extension implementation for API v1.
 */
public class CFAgentExtensionImpl extends CFAgentExtensionBase implements CFAgentExtensionV1 {

  // just always hold current client
  private CloudFoundryClient myClient;

  /**
   * Kept for register, which sends them to the server from a client that CFAgent built without
   * credentials.
   */
  private String myUsername;
  private String myPassword;

  /**
   * One wrapper instance serves both getAppServicesDomain and setAppServicesDomain, so whatever it
   * holds is shared between them.
   */
  private final ServicesWrapper myServicesWrapper = new ServicesWrapper();

  public void onConnect(final CloudFoundryClient client,
                        final String username,
                        final String password,
                        final ILogger log) {

    // Overwrites the fields on each call; CFAgent calls this only when it first builds its client.
    myClient = client;
    myUsername = username;
    myPassword = password;
    setLog(log);
  }

  protected void doDeleteApp(final String name) {
    myClient.deleteApplication(name);
  }

  public void doStart(final String deploymentName) {
    myClient.startApplication(deploymentName);
  }

  public void doStop(final String deploymentName) {
    myClient.stopApplication(deploymentName);
  }

  /**
   * Each client application becomes a CFApplicationV1Impl, keeping the order the client returned.
   */
  protected List<CFApplication> doGetApplications() {
    final List<CFApplication> result = new ArrayList<CFApplication>();

    for (CloudApplication application : myClient.getApplications()) {
      result.add(new CFApplicationV1Impl(application));
    }

    return result;
  }

  protected CFApplication doGetApplication(final String deploymentName) {
    return new CFApplicationV1Impl(myClient.getApplication(deploymentName));
  }

  /**
   * A null memory or instance count leaves that setting unchanged on the server; memory is sent
   * before instances.
   */
  protected void doSetAppSettings(final String deploymentName, final CFAppSettings settings) {
    final Integer memory = settings.getMemory();

    if (memory != null) {
      myClient.updateApplicationMemory(deploymentName, memory);
    }

    final Integer instances = settings.getInstances();

    if (instances != null) {
      myClient.updateApplicationInstances(deploymentName, instances);
    }
  }

  /**
   * The choices come straight from the v1 client, unlike the v2 extension, which filters a fixed
   * list.
   */
  protected int[] doGetApplicationMemoryChoices() {
    return myClient.getApplicationMemoryChoices();
  }

  // -------------- services

  public CFServicesDomain getServicesDomain() {
    return new AgentJob<CFServicesDomain>() {
      @Override
      protected CFServicesDomain doJob() {
        // Flattens each service configuration into a wrapper holding its vendor, type, version and
        // description, with each tier reduced to its type alone.
        final List<ServiceConfiguration> configs = myClient.getServiceConfigurations();
        final List<CFServiceConfigWrapper> wrappedServiceConfigs = new ArrayList<CFServiceConfigWrapper>();

        for (ServiceConfiguration config : configs) {
          final List<CFServiceTierWrapper> wrappedTiers = new ArrayList<CFServiceTierWrapper>();

          for (ServiceConfiguration.Tier tier : config.getTiers()) {
            wrappedTiers.add(new CFServiceTierWrapperImpl(tier.getType()));
          }

          wrappedServiceConfigs.add(new CFServiceConfigWrapperImpl(config.getVendor(),
                                                                   config.getType(),
                                                                   config.getVersion(),
                                                                   config.getDescription(),
                                                                   wrappedTiers.toArray(new CFServiceTierWrapper[wrappedTiers.size()])));
        }

        return new CFServicesDomainImpl(wrappedServiceConfigs);
      }
    }.perform();
  }

  public CFAppServicesDomain getAppServicesDomain() {
    return new AgentJob<CFAppServicesDomain>() {
      protected CFAppServicesDomain doJob() {
        // The model comes from ServicesWrapper, whose overrides below read services from the
        // client and wrap each one.
        return myServicesWrapper.getModel();
      }
    }.perform();
  }

  public void setAppServicesDomain(final CFAppServicesDomain servicesDomain) {
    new AgentJob() {
      protected Object doJob() {
        // Hands the edited model to ServicesWrapper, whose overrides create and delete services
        // through the client.
        myServicesWrapper.setModel(servicesDomain);
        return null;
      }
    }.perform();
  }

  /**
   * Map app service names to CF API v1 services. <b>Note:</b> only service names are retrieved from response, other fields are not set.
   *
   * @param deploymentName Application deployment name.
   * @return App services.
   */
  public CFAppServices getAppServices(final String deploymentName) {
    return new AgentJob<CFAppServices>() {
      protected CFAppServices doJob() {
        final CFAppServices result = new CFAppServicesImpl();
        // Fetches the whole application but keeps only its service names.
        result.setServiceNames(doGetApplication(deploymentName).getServices());
        return result;
      }
    }.perform();
  }

  /**
   * Link services. Only service names are checked
   *
   * @param deploymentName Application deployment name.
   * @param services       App services.
   */
  public void setAppServices(final String deploymentName, final CFAppServices services) {
    new AgentJob() {
      protected Object doJob() {
        // The whole name list is sent in one update; other fields of the services are ignored.
        myClient.updateApplicationServices(deploymentName, services.getServiceNames());
        return null;
      }
    }.perform();
  }

  // registration

  public boolean register() {
    return new AgentJob<Boolean>() {
      protected Boolean doJob() {
        // Registers with the credentials stored by onConnect; reaching the return means the call
        // threw nothing.
        myClient.register(myUsername, myPassword);
        return true;
      }

      @Override
      protected Boolean getFailResult() {
        // Fail result for this job, so a failed registration is reported as false.
        return false;
      }
    }.perform();
  }

  public CFDebugInfo getDebugInfo(final String deploymentName) {
    return new AgentJob<CFDebugInfo>() {
      @Override
      protected CFDebugInfo doJob() {
        // Only the first instance is used. With no instances yet, the fail result is a null IP
        // with port 0.
        final InstancesInfo instances = myClient.getApplicationInstances(deploymentName);
        final List<InstanceInfo> infos = instances.getInstances();
        if (infos.isEmpty()) {
          return getFailResult();
        }
        final InstanceInfo firstInstanceInfo = infos.get(0);
        return new CFDebugInfoImpl(firstInstanceInfo.getDebugIp(), firstInstanceInfo.getDebugPort());
      }

      @Override
      protected CFDebugInfo getFailResult() {
        return new CFDebugInfoImpl(null, 0);
      }
    }.perform();
  }

  /**
   * Adapter that lets CloudListWrapper load, delete, create and wrap v1 CloudService objects, and
   * convert between a wrapper list and CFAppServicesDomain.
   */
  private class ServicesWrapper extends CloudListWrapper<CFAppServicesDomain, CloudService, CFServiceWrapper> {

    protected List<CloudService> loadItems() {
      return myClient.getServices();
    }

    protected void deleteItem(final String id) {
      // The id is passed to the client unchanged.
      myClient.deleteService(id);
    }

    @Override
    protected void createItem(final CFServiceWrapper wrapper) {
      // Builds a new service from the wrapper: name, tier, type, version and vendor are all copied
      // over.
      final CloudService service = new CloudService();
      service.setName(wrapper.getName());
      service.setTier(wrapper.getTier());
      service.setType(wrapper.getType());
      service.setVersion(wrapper.getVersion());
      service.setVendor(wrapper.getVendor());
      myClient.createService(service);
    }

    @Override
    protected CFServiceWrapper wrapItem(final CloudService service) {
      // The arguments here run name, tier, type, vendor, version, which is a different order from
      // the setters in createItem.
      return new CFServiceWrapperImpl(false, service.getName(), service.getTier(), service.getType(), service.getVendor(), service.getVersion());
    }

    @Override
    protected CFAppServicesDomain createModel(final List<CFServiceWrapper> wrappers) {
      return new CFAppServicesDomainImpl(wrappers);
    }

    @Override
    protected CFServiceWrapper[] getWrappers(final CFAppServicesDomain model) {
      // Reads the available services back out of a model, the reverse of createModel.
      return model.getAvailableServices();
    }
  }
}
