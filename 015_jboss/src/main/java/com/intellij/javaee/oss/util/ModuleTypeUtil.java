package com.intellij.javaee.oss.util;

import com.intellij.javaee.oss.admin.ModuleTypeWrapper;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeApplicationArtifactType;
import com.intellij.javaee.ui.packaging.WebApplicationArtifactType;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;

import org.jetbrains.annotations.Nullable;

public final class ModuleTypeUtil {
  private ModuleTypeUtil() {
  }

  /**
   * @return the kind of module the artifact packs, by its type (archive or exploded); null for an artifact of no Java EE type
   */
  @Nullable
  public static ModuleTypeWrapper getModuleType(Artifact artifact) {
    ArtifactType type = artifact.getArtifactType();
    if (type instanceof WebApplicationArtifactType) return ModuleTypeWrapper.WAR;
    if (type instanceof JavaeeApplicationArtifactType) return ModuleTypeWrapper.EAR;
    if (type instanceof EjbJarArtifactType || type instanceof ExplodedEjbArtifactType) return ModuleTypeWrapper.EJB;
    return null;
  }
}
