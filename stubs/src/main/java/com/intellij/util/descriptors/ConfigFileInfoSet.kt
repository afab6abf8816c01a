// Stand-in for the IDE host: the descriptor files a facet has, of the kinds its provider names.
package com.intellij.util.descriptors

class ConfigFileInfoSet(val metaDataProvider: ConfigFileMetaDataProvider) {
  private val infos = ArrayList<ConfigFileItem>()

  fun getConfigFileInfos(): List<ConfigFileItem> = infos.toList()

  fun setConfigFileInfos(items: Collection<ConfigFileItem>) {
    infos.clear()
    infos += items
  }

  fun addConfigFileInfo(item: ConfigFileItem) {
    infos += item
  }
}
