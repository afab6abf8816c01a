// Stand-in for the IDE host: holds a facet's descriptor files.
package com.intellij.util.descriptors;

public class ConfigFileContainer {
  private final ConfigFileInfoSet myConfiguration = new ConfigFileInfoSet(new ConfigFileMetaDataRegistry());

  public ConfigFileInfoSet getConfiguration() {
    return myConfiguration;
  }
}
