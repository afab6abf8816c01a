// Stand-in for the IDE host: holds a facet's descriptor files.
package com.intellij.util.descriptors;

public class ConfigFileContainer {
  private final ConfigFileInfoSet myConfiguration;

  public ConfigFileContainer() {
    this(new ConfigFileInfoSet(new ConfigFileMetaDataRegistry()));
  }

  public ConfigFileContainer(ConfigFileInfoSet configuration) {
    myConfiguration = configuration;
  }

  public ConfigFileInfoSet getConfiguration() {
    return myConfiguration;
  }
}
