/*
 * Holds the Cloud Foundry settings for deploying one artifact, keeping every stored value in a
 * nested bean that XmlSerializer reads and writes. The getters add derived values on top of that
 * bean: a deployment type guessed from the artifact and its modules' Spring facets, a debug flag
 * gated by that type, and empty settings or services objects when none are stored.
 * checkConfiguration checks the infra and domain choices against the server model's persistent
 * data and reports a missing value as a configuration error.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.server.JavaeeDeploymentModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jdom.Element;

public class CFDeploymentModel extends JavaeeDeploymentModel {
  /**
   * All persisted state sits in this one bean, so readExternal can replace it wholesale and
   * writeExternal can hand it straight to the serializer.
   */
  private CFDeploymentModelData myData = new CFDeploymentModelData();

  public CFDeploymentModel(CommonModel config, DeploymentSource source) {
    super(config, source);
  }

  public boolean isDebug() {
    // A stored true is not enough: if the resolved type lacks debug support, the result is false.
    // Resolving the type may scan modules when no type is stored.
    return myData.isDebug() && getType().hasDebugSupport();
  }

  public void setDebug(boolean debug) {
    myData.setDebug(debug);
  }

  public CFDeploymentType getType() {
    final CFDeploymentType type = myData.getType();
    if (type != null) return type;

    // no explicit type: web artifacts are Spring apps if any included module has a Spring facet
    final Artifact artifact = getArtifact();
    if (artifact != null && artifact.getArtifactType() instanceof WebApplicationArtifactType) {
      // Module and facet lookups read the project model, so the scan runs inside a ReadAction. It
      // sets true at the first module with any Spring facet and false after checking them all.
      final Boolean hasSpringFacet = new ReadAction<Boolean>() {
        protected void run(final Result<Boolean> result) throws Throwable {
          final Set<Module> modules = ArtifactUtil.getModulesIncludedInArtifacts(
            Collections.singleton(artifact), getCommonModel().getProject());
          for (Module module : modules) {
            final Collection<SpringFacet> springFacets = FacetManager.getInstance(module).getFacetsByType(SpringFacet.FACET_TYPE_ID);
            if (!springFacets.isEmpty()) {
              result.setResult(true);
              return;
            }
          }
          result.setResult(false);
        }
      }.execute().getResultObject();
      return hasSpringFacet ? CFDeploymentType.SPRING_WEB : CFDeploymentType.JAVA_WEB;
    }
    return CFDeploymentType.STANDALONE;
  }

  public void setType(final CFDeploymentType type) {
    myData.setType(type);
  }

  public String getInfra() {
    return myData.getInfra();
  }

  public CFAppFogInfra getAppFogInfra() {
    // Resolves the stored infra string to the matching CFAppFogInfra constant, giving null when it
    // is unset or matches none.
    return getAppFogInfra(getInfra());
  }

  public void setInfra(final String infra) {
    myData.setInfra(infra);
  }

  public boolean isDefaultDomain() {
    return myData.isDefaultDomain();
  }

  public void setDefaultDomain(final boolean defaultDomain) {
    myData.setDefaultDomain(defaultDomain);
  }

  public String getDomain() {
    return myData.getDomain();
  }

  public void setDomain(final String domain) {
    myData.setDomain(domain);
  }

  public CFAppSettings getAppSettings() {
    // When nothing is stored, a new empty instance is returned but not stored, so changes to it
    // are lost unless it is passed back through setAppSettings.
    CFAppSettings result = myData.getAppSettings();
    if (result == null) {
      result = new CFAppSettingsImpl();
    }
    return result;
  }

  public void setAppSettings(final CFAppSettings appSettings) {
    // The bean's field is typed as the Impl class, so the given settings are wrapped in a new
    // CFAppSettingsImpl built from them.
    myData.setAppSettings(new CFAppSettingsImpl(appSettings));
  }

  public CFAppServices getAppServices() {
    CFAppServices result = myData.getAppServices();
    // Same rule as getAppSettings: a fresh empty object is returned but not stored.
    if (result == null) {
      result = new CFAppServicesImpl();
    }
    return result;
  }

  public void setAppServices(final CFAppServices appServices) {
    myData.setAppServices(new CFAppServicesImpl(appServices));
  }

  @Override
  public void readExternal(final Element element) throws InvalidDataException {
    super.readExternal(element);
    // The bean is recreated first because writeExternal omits default values. Without this, a
    // field missing from the element would keep its previous value instead of going back to its
    // default.
    myData = new CFDeploymentModelData();
    XmlSerializer.deserializeInto(myData, element);
  }

  @Override
  public void writeExternal(final Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Values equal to the bean's defaults are left out; for example, defaultDomain=true produces
    // no output.
    XmlSerializer.serializeInto(myData, element, new SkipDefaultValuesSerializationFilters());
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    final Artifact artifact = getArtifact();
    if (artifact == null) return;

    final String name = artifact.getName();
    // Missing persistent data is treated as a newly constructed CFPersistentData rather than
    // skipping the checks.
    CFPersistentData persistentData = ((CFServerModel)getServerModel()).getPersistentData();
    if (persistentData == null) {
      persistentData = new CFPersistentData();
    }
    final boolean appFog = persistentData.isAppFog();
    // AppFog targets need an infra chosen before the domain can be judged.
    if (appFog && StringUtil.isEmpty(getInfra())) {
      throw new RuntimeConfigurationError(CFBundle.getText("CFDeploymentModel.infra.required", name));
    }
    final boolean defaultDomainAvailable = isDefaultDomainAvailable(persistentData, getInfra());
    // On the GLOBAL instance, the domain field may be empty only if a default domain is both
    // available and selected. Example: available, with isDefaultDomain false and an empty domain,
    // throws domain.required.
    if (persistentData.getCloudInstance() == CFInstance.GLOBAL && (!defaultDomainAvailable || !isDefaultDomain()) &&
        StringUtil.isEmpty(getDomain())) {
      throw new RuntimeConfigurationError(CFBundle.getText("CFDeploymentModel.domain.required", name));
    }
  }

  public static boolean isDefaultDomainAvailable(final CFPersistentData persistentData, final String infra) {
    // Because && binds tighter than ||, this is true when the server has a default domain, or when
    // it is AppFog and infra names a known AppFog infra.
    return persistentData.getDefaultDomain() != null || persistentData.isAppFog() && getAppFogInfra(infra) != null;
  }

  private static CFAppFogInfra getAppFogInfra(String infra) {
    for (CFAppFogInfra appFogInfra : CFAppFogInfra.values()) {
      // A linear scan of the enum constants that returns the first one whose infra string equals
      // the argument.
      if (appFogInfra.getInfra().equals(infra)) return appFogInfra;
    }
    return null;
  }

  /**
   * A plain getter and setter bean that XmlSerializer maps to XML. A null type means the outer
   * getType derives one, and null settings or services mean the outer getters supply empty
   * objects.
   */
  public static class CFDeploymentModelData {
    private CFDeploymentType myType;
    /**
     * Starts true, so a new deployment uses the default domain unless it is turned off.
     */
    private boolean myDefaultDomain = true;
    private String myDomain;
    private String myInfra;
    private boolean myDebug = false;
    private CFAppSettingsImpl myAppSettings;
    private CFAppServicesImpl myAppServices;

    public CFDeploymentType getType() {
      return myType;
    }

    public void setType(CFDeploymentType type) {
      myType = type;
    }

    public boolean isDebug() {
      return myDebug;
    }

    public void setDebug(boolean debug) {
      myDebug = debug;
    }

    public CFAppSettingsImpl getAppSettings() {
      return myAppSettings;
    }

    public void setAppSettings(CFAppSettingsImpl appSettings) {
      myAppSettings = appSettings;
    }

    public CFAppServicesImpl getAppServices() {
      return myAppServices;
    }

    public void setAppServices(CFAppServicesImpl appServices) {
      myAppServices = appServices;
    }

    public String getInfra() {
      return myInfra;
    }

    public void setInfra(String infra) {
      myInfra = infra;
    }

    public boolean isDefaultDomain() {
      return myDefaultDomain;
    }

    public void setDefaultDomain(boolean defaultDomain) {
      myDefaultDomain = defaultDomain;
    }

    public String getDomain() {
      return myDomain;
    }

    public void setDomain(String domain) {
      myDomain = domain;
    }
  }
}
