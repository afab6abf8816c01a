package com.intellij.javaee.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetTypeId;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the Add Framework Support wizard made for one module (one per wizard model), for the frameworks added after.
 */
public class JavaeeFrameworkSupportInfoCollector {
  private static final Map<FrameworkSupportModel, JavaeeFrameworkSupportInfoCollector> ourCollectors =
    Collections.synchronizedMap(new WeakHashMap<FrameworkSupportModel, JavaeeFrameworkSupportInfoCollector>());
  private CommonModel myRunConfiguration;
  private final Map<FacetTypeId<?>, Facet<?>> myFacets = new HashMap<>();
  private final Map<ArtifactType, Artifact> myArtifacts = new HashMap<>();

  @NotNull
  public static JavaeeFrameworkSupportInfoCollector getOrCreateCollector(@NotNull FrameworkSupportModel model) {
    return ourCollectors.computeIfAbsent(model, m -> new JavaeeFrameworkSupportInfoCollector());
  }

  /**
   * The server run configuration the wizard created, if any.
   */
  @Nullable
  public CommonModel getRunConfiguration() {
    return myRunConfiguration;
  }

  public void setRunConfiguration(@Nullable CommonModel runConfiguration) {
    myRunConfiguration = runConfiguration;
  }

  /** The facet of the type the wizard made, if any. */
  @SuppressWarnings("unchecked")
  @Nullable
  public <F extends Facet> F getFacet(FacetTypeId<F> typeId) {
    return (F)myFacets.get(typeId);
  }

  public <F extends Facet> void setFacet(FacetTypeId<F> typeId, F facet) {
    myFacets.put(typeId, facet);
  }

  /** The artifact of the type the wizard made, if any. */
  @Nullable
  public Artifact getArtifact(ArtifactType type) {
    return myArtifacts.get(type);
  }

  public void setArtifact(ArtifactType type, Artifact artifact) {
    myArtifacts.put(type, artifact);
  }
}
