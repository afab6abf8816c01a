package com.intellij.javaee.facet;

import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.util.descriptors.ConfigFileMetaData;

/**
 * Registers the server-specific descriptor kinds that facets of a type may hold.
 */
public abstract class DescriptorMetaDataProvider {
  public abstract void registerDescriptors(MetaDataRegistry registry);

  public interface MetaDataRegistry {
    void register(FacetTypeId<?> facetType, AppServerIntegration integration, ConfigFileMetaData metaData);
  }
}
