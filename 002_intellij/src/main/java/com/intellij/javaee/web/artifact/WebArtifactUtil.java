/*
 * Answers questions about web artifact types as an application service. A type counts as a web
 * application when it subclasses WebApplicationArtifactType. The exploded and archived WAR types
 * are the registered instances, found by class.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Arrays;
import java.util.Collection;

/**
 * The web application artifact types (an application service).
 */
public class WebArtifactUtil {
  public static WebArtifactUtil getInstance() {
    return ServiceManager.getService(WebArtifactUtil.class);
  }

  public boolean isWebApplication(ArtifactType artifactType) {
    return artifactType instanceof WebApplicationArtifactType;
  }

  public ArtifactType getExplodedWarArtifactType() {
    return ExplodedWarArtifactType.getInstance();
  }

  public Collection<? extends ArtifactType> getWebArtifactTypes() {
    // Lists the exploded type first, then the archived one. Each call builds a new fixed-size
    // list.
    return Arrays.asList(ExplodedWarArtifactType.getInstance(), WarArtifactType.getInstance());
  }
}
