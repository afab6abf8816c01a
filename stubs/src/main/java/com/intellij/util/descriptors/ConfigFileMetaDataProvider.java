// Stand-in for the IDE host: the kinds of descriptor files a facet has.
package com.intellij.util.descriptors;

public interface ConfigFileMetaDataProvider {
  ConfigFileMetaData[] getMetaData();
}
