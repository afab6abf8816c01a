// Stand-in for the IDE host: the kinds of descriptor files a facet keeps.
package com.intellij.util.descriptors;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileMetaDataRegistry {
  private final List<ConfigFileMetaData> myMetaData = new ArrayList<>();

  public void registerMetaData(ConfigFileMetaData... metaData) {
    myMetaData.addAll(List.of(metaData));
  }

  public ConfigFileMetaData[] getMetaData() {
    return myMetaData.toArray(new ConfigFileMetaData[0]);
  }
}
