// Stand-in for the IDE host: the descriptor files of a facet, by kind.
package com.intellij.util.descriptors;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigFileInfoSet {
  private final Map<ConfigFileMetaData, String> myUrls = new LinkedHashMap<>();

  public void replaceConfigFile(ConfigFileMetaData metaData, String url) {
    myUrls.put(metaData, url);
  }

  public String getConfigFileUrl(ConfigFileMetaData metaData) {
    return myUrls.get(metaData);
  }
}
