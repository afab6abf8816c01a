package com.intellij.javaee.workspaceModel

import com.intellij.util.descriptors.ConfigFileInfoSet
import com.intellij.util.descriptors.ConfigFileItem
import com.intellij.util.descriptors.ConfigFileMetaDataProvider
import com.intellij.util.descriptors.toConfigFileItems

/**
 * The descriptor files of a Java EE facet whose settings are kept in the workspace model.
 */
abstract class JavaeeFacetConfigurationBridge(metaDataProvider: ConfigFileMetaDataProvider) {
  val descriptorsConfiguration: ConfigFileInfoSet = ConfigFileInfoSet(metaDataProvider)

  fun addConfigFileItems(items: List<ConfigFileItem>) {
    descriptorsConfiguration.setConfigFileInfos(descriptorsConfiguration.toConfigFileItems() + items)
  }
}
