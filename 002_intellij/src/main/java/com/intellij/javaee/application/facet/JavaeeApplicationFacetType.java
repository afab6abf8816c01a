/*
 * Defines the Java EE application facet type: how facets and default configurations are made, the
 * application.xml descriptor the facet carries, and the artifact types that package it. When the
 * workspace-model bridge is enabled, default configurations are bridge configurations. createFacet
 * picks the facet class from the configuration's class, so each configuration is paired with a
 * facet that accepts it.
 */
package com.intellij.javaee.application.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetType;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetBridge;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetBridgeFactory;
import com.intellij.javaee.workspaceModel.JavaeeApplicationFacetConfigurationBridge;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileMetaDataProvider;
import com.intellij.util.descriptors.ConfigFileVersion;

import icons.J2eeOpenapiIcons;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;

/**
 * The Java EE application facet type: packaged in Java EE application artifacts (exploded and EAR).
 */
public class JavaeeApplicationFacetType extends JavaeeFacetType<JavaeeApplicationFacet, FacetConfiguration> {
  /**
   * Descriptor metadata for application.xml under META-INF, with one version, '8', given with the
   * resource name application.8.xml.
   */
  public static final ConfigFileMetaData APPLICATION_XML =
    new ConfigFileMetaData("application.xml", "application.xml", "META-INF", new ConfigFileVersion("8", "application.8.xml"));

  public JavaeeApplicationFacetType() {
    super(JavaeeApplicationFacet.ID, "javaeeApplication", "JavaEE Application");
  }

  public static JavaeeApplicationFacetType getInstance() {
    // Returns the registered instance instead of constructing a new one.
    return FacetType.findInstance(JavaeeApplicationFacetType.class);
  }

  @Override
  public Icon getIcon() {
    return J2eeOpenapiIcons.Javaee_artifact;
  }

  @Override
  public FacetConfiguration createDefaultConfiguration() {
    // With the workspace-model bridge on, a new facet keeps its descriptors as a loaded one does, and shows them.
    return JavaeeApplicationFacetBridgeFactory.INSTANCE.getJavaeeApplicationFacetBridgeEnabled()
           ? new JavaeeApplicationFacetConfigurationBridge() : createValidatedConfiguration();
  }

  @Override
  public JavaeeApplicationFacet createFacet(Module module, String name, FacetConfiguration configuration, Facet underlyingFacet) {
    // A bridge configuration gets the bridge facet, and any other configuration gets the plain
    // facet. This holds for loaded configurations as well as defaults.
    if (configuration instanceof JavaeeApplicationFacetConfigurationBridge) {
      return new JavaeeApplicationFacetBridge(this, module, name, (JavaeeApplicationFacetConfigurationBridge)configuration, underlyingFacet);
    }
    return new JavaeeApplicationFacet(this, module, name, configuration, underlyingFacet);
  }

  /** The kinds of deployment descriptors the facet has: application.xml. */
  public ConfigFileMetaDataProvider getDescriptorsMetaDataProvider() {
    // Each call builds a new one-element array holding only APPLICATION_XML.
    return () -> new ConfigFileMetaData[]{APPLICATION_XML};
  }

  @Override
  public Collection<? extends ArtifactType> getArtifactTypes() {
    // Exploded and archived EAR types, exploded first; the exploded one is also what
    // getExplodedArtifactType returns.
    return Arrays.asList(ExplodedEarArtifactType.getInstance(), EarArtifactType.getInstance());
  }

  @Override
  public ArtifactType getExplodedArtifactType() {
    return ExplodedEarArtifactType.getInstance();
  }

  /**
   * Inside the application, jar files default to the 'lib' folder and directories default to the
   * root.
   */
  @Override
  public String getDefaultUriForJar() {
    return "lib";
  }

  @Override
  public String getDefaultUriForDirectory() {
    return "/";
  }
}
