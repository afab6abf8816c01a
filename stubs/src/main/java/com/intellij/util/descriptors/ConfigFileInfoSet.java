// Stand-in for the IDE host: the descriptor files of a facet, by kind, in the order they were added.
package com.intellij.util.descriptors;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileInfoSet {
  private final ConfigFileMetaDataRegistry myRegistry;
  private final List<ConfigFile> myFiles = new ArrayList<>();

  public ConfigFileInfoSet(ConfigFileMetaDataRegistry registry) {
    myRegistry = registry;
  }

  public ConfigFileMetaDataRegistry getMetaDataRegistry() {
    return myRegistry;
  }

  public void addConfigFile(ConfigFileMetaData metaData, String url) {
    myFiles.add(new ConfigFile(metaData, url));
  }

  /** Makes the URL the only file of the kind. */
  public void replaceConfigFile(ConfigFileMetaData metaData, String url) {
    myFiles.removeIf(file -> file.getMetaData() == metaData);
    addConfigFile(metaData, url);
  }

  /** The first file of the kind, or null. */
  public ConfigFile getConfigFile(ConfigFileMetaData metaData) {
    return getConfigFiles(metaData).stream().findFirst().orElse(null);
  }

  public List<ConfigFile> getConfigFiles(ConfigFileMetaData metaData) {
    return myFiles.stream().filter(file -> file.getMetaData() == metaData).toList();
  }
}
