// Stand-in for the IDE host: makes the registries and sets of a facet's descriptor files.
package com.intellij.util.descriptors;

public class ConfigFileFactory {
  private static final ConfigFileFactory ourInstance = new ConfigFileFactory();

  public static ConfigFileFactory getInstance() {
    return ourInstance;
  }

  public ConfigFileMetaDataRegistry createMetaDataRegistry() {
    return new ConfigFileMetaDataRegistry();
  }

  public ConfigFileInfoSet createConfigFileInfoSet(ConfigFileMetaDataRegistry registry) {
    return new ConfigFileInfoSet(registry);
  }
}
