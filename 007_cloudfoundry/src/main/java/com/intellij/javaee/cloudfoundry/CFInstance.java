/*
 * Fixed set of Cloud Foundry target kinds, each building an API URL and an application URL from
 * persisted account data and an optional deployment model. The three constants are listed in
 * INSTANCES and indexed by id, and get maps any unknown id to GLOBAL. The two local kinds share a
 * base that prefixes the API host with "api" and puts the deployment name before a kind-specific
 * domain; the offline micro kind also appends the configured port.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CFInstance {
  /**
   * Application URL precedence: a custom domain on the model; then, for AppFog, the infra's
   * domain; then the account default domain with the deployment name as subdomain; then the
   * model's domain; and with no model, cloudfoundry.com.
   */
  public static final CFInstance GLOBAL = new CFInstance("GLOBAL", "Global") {
    public String getApiUrl(CFPersistentData persistentData) {
      return persistentData.API_URL;
    }

    public String getAppUrl(CFPersistentData persistentData, CFDeploymentModel deploymentModel) {
      if (deploymentModel != null && !deploymentModel.isDefaultDomain()) {
        return createUrl(null, deploymentModel.getDomain());
      }

      if (persistentData.isAppFog() && deploymentModel != null) {
        CFAppFogInfra infra = deploymentModel.getAppFogInfra();
        if (infra != null) {
          return createDefaultAppUrl(deploymentModel, infra.getDomain());
        }
      }
      String defaultDomain = persistentData.getDefaultDomain();
      if (defaultDomain != null) {
        return createDefaultAppUrl(deploymentModel, defaultDomain);
      }
      if (deploymentModel != null) {
        return createUrl(null, deploymentModel.getDomain());
      }
      return createUrl(null, "cloudfoundry.com");
    }
  };

  public static final CFInstance LOCAL = new LocalInstanceBase("LOCAL", "Local (vcap.me)") {
    protected String getDomain(CFPersistentData persistentData) {
      return "vcap.me";
    }
  };

  /**
   * The domain comes from CUSTOM_DOMAIN_PREFIX, and the port is appended to the whole URL, so the
   * API URL is http, then api., the domain, a colon and PORT.
   */
  public static final CFInstance MICRO_OFFLINE = new LocalInstanceBase("MICRO_OFFLINE", "Micro - offline") {
    protected String getDomain(CFPersistentData persistentData) {
      return persistentData.CUSTOM_DOMAIN_PREFIX;
    }

    @Override
    public String getApiUrl(CFPersistentData persistentData) {
      return appendPort(super.getApiUrl(persistentData), persistentData);
    }

    @Override
    public String getAppUrl(CFPersistentData persistentData, CFDeploymentModel deploymentModel) {
      return appendPort(super.getAppUrl(persistentData, deploymentModel), persistentData);
    }

    private String appendPort(String url, CFPersistentData persistentData) {
      return url + ":" + persistentData.PORT;
    }
  };

  /**
   * The deployment name becomes the subdomain; a null model gives a URL with only the domain.
   */
  private static String createDefaultAppUrl(CFDeploymentModel deploymentModel, String domain) {
    String subDomain = deploymentModel == null ? null : CFIntegration.getInstance().createDeploymentName(deploymentModel);
    return createUrl(subDomain, domain);
  }

  /**
   * These static initialisers run in textual order, so the map and its filling block must stay
   * below the constants, or they would see nulls.
   */
  public static final CFInstance[] INSTANCES = {GLOBAL, LOCAL, MICRO_OFFLINE};
  private static final Map<String, CFInstance> ourId2Instances = new HashMap<String, CFInstance>();

  static {
    for (CFInstance instance : INSTANCES) {
      ourId2Instances.put(instance.getId(), instance);
    }
  }

  /**
   * An unknown or null id yields GLOBAL rather than null, so callers always get an instance.
   */
  public static CFInstance get(String id) {
    CFInstance instance = ourId2Instances.get(id);
    return instance == null ? GLOBAL : instance;
  }

  private final String myId;
  private final String myName;

  /**
   * Private, so the three constants are the only instances.
   */
  private CFInstance(String id, String name) {
    myId = id;
    myName = name;
  }

  public String getId() {
    return myId;
  }

  public String toString() {
    return myName;
  }

  public abstract String getApiUrl(CFPersistentData persistentData);

  public abstract String getAppUrl(CFPersistentData persistentData, CFDeploymentModel deploymentModel);

  private static String createUrl(String subDomain, String domain) {
    StringBuilder result = new StringBuilder();
    result.append("http://");
    if (subDomain != null) {
      result.append(subDomain);
      result.append(".");
    }
    result.append(StringUtil.isEmpty(domain) ? "<>" : domain);
    return result.toString();
  }

  private static abstract class LocalInstanceBase extends CFInstance {
    private LocalInstanceBase(String id, String name) {
      super(id, name);
    }

    public String getApiUrl(CFPersistentData persistentData) {
      return createUrl("api", getDomain(persistentData));
    }

    public String getAppUrl(CFPersistentData persistentData, CFDeploymentModel deploymentModel) {
      return createDefaultAppUrl(deploymentModel, getDomain(persistentData));
    }

    protected abstract String getDomain(final CFPersistentData persistentData);

  }
}
