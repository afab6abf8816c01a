/*
 * A closed set of three locations, each turning an account configuration into the API URL and,
 * given a deployment task, the application URL. GLOBAL decides per deployment; LOCAL and
 * MICRO_OFFLINE share LocalLocationBase, which puts "api" or the deployment name before a domain
 * each picks. get maps a stored id back to its location.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Where a Cloud Foundry account of the cloud model is (the counterpart of CFInstance): the API and application URLs of
 * each location, from the account's configuration and a deployment's settings.
 */
public abstract class CFCloudLocation {
  /**
   * Gives the subdomain of an application URL from the deployment source.
   */
  public static final CloudDeploymentNameProvider NAME_PROVIDER = CloudDeploymentNameProvider.DEFAULT_NAME_PROVIDER;

  public static final CFCloudLocation GLOBAL = new CFCloudLocation("GLOBAL", "Global") {
    public String getApiUrl(CFServerConfiguration configuration) {
      return configuration.getApiUrl();
    }

    public String getAppUrl(CFServerConfiguration configuration, DeploymentTask<CFDeploymentConfiguration> task) {
      CFDeploymentConfiguration deployment = task.getConfiguration();
      if (!deployment.isDefaultDomain()) {
        return createUrl(null, deployment.getDomain());
      }
      if (configuration.isAppFog()) {
        CFAppFogInfra infra = CFDeploymentConfiguration.getAppFogInfra(deployment.getInfra());
        if (infra != null) {
          return createUrl(getDeploymentName(task), infra.getDomain());
        }
      }
      String defaultDomain = configuration.getDefaultDomain();
      return defaultDomain != null ? createUrl(getDeploymentName(task), defaultDomain) : createUrl(null, deployment.getDomain());
    }
  };

  public static final CFCloudLocation LOCAL = new LocalLocationBase("LOCAL", "Local (vcap.me)") {
    protected String getDomain(CFServerConfiguration configuration) {
      return "vcap.me";
    }
  };

  public static final CFCloudLocation MICRO_OFFLINE = new LocalLocationBase("MICRO_OFFLINE", "Micro - offline") {
    protected String getDomain(CFServerConfiguration configuration) {
      return configuration.getDomain();
    }

    public String getApiUrl(CFServerConfiguration configuration) {
      return super.getApiUrl(configuration) + ":" + configuration.getPort();
    }

    public String getAppUrl(CFServerConfiguration configuration, DeploymentTask<CFDeploymentConfiguration> task) {
      return super.getAppUrl(configuration, task) + ":" + configuration.getPort();
    }
  };

  /**
   * This must follow the three constants and precede the map and the static block: static fields
   * initialize in text order, so placing it earlier would put nulls in the array, and filling the
   * map earlier would find it not yet created.
   */
  public static final CFCloudLocation[] LOCATIONS = {GLOBAL, LOCAL, MICRO_OFFLINE};
  private static final Map<String, CFCloudLocation> ourId2Locations = new HashMap<String, CFCloudLocation>();

  static {
    for (CFCloudLocation location : LOCATIONS) {
      ourId2Locations.put(location.getId(), location);
    }
  }

  /**
   * An unknown or null id gives GLOBAL.
   */
  public static CFCloudLocation get(String id) {
    CFCloudLocation location = ourId2Locations.get(id);
    return location == null ? GLOBAL : location;
  }

  private final String myId;
  private final String myName;

  /**
   * Private, so only the nested classes here can extend it, and the three constants are the only
   * locations.
   */
  private CFCloudLocation(String id, String name) {
    myId = id;
    myName = name;
  }

  public String getId() {
    return myId;
  }

  public String toString() {
    return myName;
  }

  public abstract String getApiUrl(CFServerConfiguration configuration);

  public abstract String getAppUrl(CFServerConfiguration configuration, DeploymentTask<CFDeploymentConfiguration> task);

  private static String getDeploymentName(DeploymentTask<CFDeploymentConfiguration> task) {
    return NAME_PROVIDER.getDeploymentName(task.getSource());
  }

  private static String createUrl(String subDomain, String domain) {
    return "http://" + (subDomain == null ? "" : subDomain + ".") + (StringUtil.isEmpty(domain) ? "<>" : domain);
  }

  private static abstract class LocalLocationBase extends CFCloudLocation {
    private LocalLocationBase(String id, String name) {
      super(id, name);
    }

    public String getApiUrl(CFServerConfiguration configuration) {
      return createUrl("api", getDomain(configuration));
    }

    public String getAppUrl(CFServerConfiguration configuration, DeploymentTask<CFDeploymentConfiguration> task) {
      return createUrl(getDeploymentName(task), getDomain(configuration));
    }

    protected abstract String getDomain(CFServerConfiguration configuration);
  }
}
