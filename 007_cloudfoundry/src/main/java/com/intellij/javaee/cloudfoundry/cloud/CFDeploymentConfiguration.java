/*
 * Holds the choices for one Cloud Foundry deployment: the debug flag, deployment type, AppFog
 * infra and domain choice, plus the app settings, settings ranges, services and app services
 * loaded for it. Getter/setter pairs expose each field as a bean property. The getters that fill
 * in defaults return them without writing them back to the fields. The deployment type comes
 * either from the stored choice or from the artifact and its modules' facets. The static helpers
 * decide whether a default domain can be offered for a server and an infra.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.cloudfoundry.CFDeploymentType;
import com.intellij.javaee.cloudfoundry.agent.CFAppFogInfra;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsImpl;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.Collections;

/**
 * The settings of one deployment to Cloud Foundry in the cloud model (the counterpart of CFDeploymentModel), with what
 * was last loaded from the cloud for them.
 */
public class CFDeploymentConfiguration extends DeploymentConfiguration {
  private boolean myDebug;
  /**
   * Null until a type is chosen; the two type getters each fill in their own default instead of
   * storing one.
   */
  private CFDeploymentType myType;
  private String myInfra;
  /**
   * Starts true, so a new configuration uses the default domain until it is turned off.
   */
  private boolean myDefaultDomain = true;
  private String myDomain;
  private CFAppSettingsRangeImpl myAppSettingsRange;
  private CFAppSettingsImpl myAppSettings;
  private CFServicesDomainImpl myServicesDomain;
  private CFAppServicesDomainImpl myAppServicesDomain;
  private CFAppServicesImpl myApplicationServices;

  public boolean isDebug() {
    return myDebug;
  }

  public void setDebug(boolean debug) {
    myDebug = debug;
  }

  /**
   * The type set; without one, a web application counts as Java Web.
   */
  public CFDeploymentType getType() {
    // Unlike getDeploymentType, this default ignores the artifact, so with no stored type a Spring
    // project still reads as JAVA_WEB here.
    return myType == null ? CFDeploymentType.JAVA_WEB : myType;
  }

  public void setType(CFDeploymentType type) {
    myType = type;
  }

  /**
   * The type set; without one, a web artifact is a Spring application when a module it includes has a Spring facet,
   * a Java Web one otherwise, and anything else is standalone.
   */
  public CFDeploymentType getDeploymentType(DeploymentSource source, Project project) {
    // A stored type wins without looking at the source or the project.
    if (myType != null) return myType;
    // A source that is not an artifact source, or an artifact source with no artifact, goes to
    // STANDALONE on the next line.
    Artifact artifact = source instanceof ArtifactDeploymentSource ? ((ArtifactDeploymentSource)source).getArtifact() : null;
    if (artifact == null || !(artifact.getArtifactType() instanceof WebApplicationArtifactType)) return CFDeploymentType.STANDALONE;
    // Example: a web artifact that includes modules A (no facets) and B (Spring facet) stops at B
    // with SPRING_WEB. If no module has a Spring facet, or the artifact includes no modules, the
    // loop ends and JAVA_WEB is returned.
    for (Module module : ArtifactUtil.getModulesIncludedInArtifacts(Collections.singleton(artifact), project)) {
      if (!FacetManager.getInstance(module).getFacetsByType(SpringFacet.FACET_TYPE_ID).isEmpty()) return CFDeploymentType.SPRING_WEB;
    }
    return CFDeploymentType.JAVA_WEB;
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

  public CFAppSettingsRangeImpl getAppSettingsRange() {
    return myAppSettingsRange;
  }

  public void setAppSettingsRange(CFAppSettingsRangeImpl appSettingsRange) {
    myAppSettingsRange = appSettingsRange;
  }

  public CFAppSettingsImpl getAppSettings() {
    return myAppSettings;
  }

  public void setAppSettings(CFAppSettingsImpl appSettings) {
    myAppSettings = appSettings;
  }

  @Transient
  public CFAppSettings getApplicationSettings() {
    // A null field yields a fresh default CFAppSettingsImpl on each call; it is not stored, so
    // changes made to it are lost.
    return myAppSettings == null ? new CFAppSettingsImpl() : myAppSettings;
  }

  public CFServicesDomainImpl getServicesDomain() {
    return myServicesDomain;
  }

  public void setServicesDomain(CFServicesDomainImpl servicesDomain) {
    myServicesDomain = servicesDomain;
  }

  public CFAppServicesDomainImpl getAppServicesDomain() {
    return myAppServicesDomain;
  }

  public void setAppServicesDomain(CFAppServicesDomainImpl appServicesDomain) {
    myAppServicesDomain = appServicesDomain;
  }

  public CFAppServicesImpl getApplicationServices() {
    // As with the settings, a missing value gives a new empty object on each call, which is never
    // written back to the field.
    return myApplicationServices == null ? new CFAppServicesImpl() : myApplicationServices;
  }

  public void setApplicationServices(CFAppServices applicationServices) {
    // Null clears the stored services; any other value is held as a new CFAppServicesImpl built
    // from it, so the field keeps the concrete type whatever implementation is passed in.
    myApplicationServices = applicationServices == null ? null : new CFAppServicesImpl(applicationServices);
  }

  /**
   * The default domain is there when the provider has one, or on AppFog for a known infra.
   */
  public static boolean isDefaultDomainAvailable(CFServerConfiguration configuration, String infra) {
    // && binds before ||, so a provider default domain alone is enough; otherwise both an AppFog
    // server and an infra that matches a CFAppFogInfra constant are needed. Example: no provider
    // default, AppFog, unknown infra gives false.
    return configuration.getDefaultDomain() != null || configuration.isAppFog() && getAppFogInfra(infra) != null;
  }

  static CFAppFogInfra getAppFogInfra(String infra) {
    // Linear search over the constants by their infra string; an infra that matches none,
    // including null, ends in null.
    for (CFAppFogInfra appFogInfra : CFAppFogInfra.values()) {
      if (appFogInfra.getInfra().equals(infra)) return appFogInfra;
    }
    return null;
  }
}
