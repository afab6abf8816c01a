/*
 * Feeds the metadata of each descriptor held by the integration's descriptors manager into the
 * registry, registering each one under its own facet type together with the integration. The
 * manager's items are read at the time registerDescriptors is called, so descriptors added
 * afterwards are not registered by that call.
 */
package com.intellij.javaee.oss.descriptor;

import com.intellij.javaee.facet.DescriptorMetaDataProvider;
import com.intellij.javaee.oss.server.JavaeeIntegration;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class JavaeeDescriptorsProviderBase extends DescriptorMetaDataProvider {
  private final JavaeeIntegration myIntegration;

  protected JavaeeDescriptorsProviderBase(JavaeeIntegration integration) {
    myIntegration = integration;
  }

  private JavaeeIntegration getIntegration() {
    return myIntegration;
  }

  public void registerDescriptors(@NotNull MetaDataRegistry registry) {
    final JavaeeIntegration integration = getIntegration();
    final JavaeeDescriptorsManager manager = integration.getDescriptorsManager();
    final Collection<JavaeeDescriptor> descriptors = manager.getItems();
    for (JavaeeDescriptor descriptor : descriptors) {
      registry.register(descriptor.getFacetType(), integration, descriptor.getMetaData());
    }
  }


}
