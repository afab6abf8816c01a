// Stand-in for the IDE host: the descriptor files of a set as workspace-model items.
package com.intellij.util.descriptors

fun ConfigFileInfoSet.toConfigFileItems(): List<ConfigFileItem> = getConfigFiles().map { ConfigFileItem(it.metaData.fileName, it.url) }
