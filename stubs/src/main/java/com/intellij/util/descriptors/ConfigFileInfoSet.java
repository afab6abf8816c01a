// Stand-in for the IDE host: the descriptor files of a facet, by kind, in the order they were added.
package com.intellij.util.descriptors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ConfigFileInfoSet {
  private final ConfigFileMetaDataProvider myMetaDataProvider;
  private final List<ConfigFile> myFiles = new ArrayList<>();

  public ConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    myMetaDataProvider = metaDataProvider;
  }

  public ConfigFileMetaDataProvider getMetaDataProvider() {
    return myMetaDataProvider;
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

  public List<ConfigFile> getConfigFiles() {
    return List.copyOf(myFiles);
  }

  /** Replaces the files by the workspace-model items; an item's id is the file name of its kind. */
  public void setConfigFileInfos(Collection<ConfigFileItem> items) {
    myFiles.clear();
    for (ConfigFileItem item : items) {
      addConfigFile(Arrays.stream(myMetaDataProvider.getMetaData()).filter(data -> data.getFileName().equals(item.getId())).findFirst()
                      .orElseThrow(() -> new IllegalArgumentException("no descriptor kind " + item.getId())), item.getUrl());
    }
  }
}
