// Stand-in for the IDE host: a descriptor file of a facet: the id of its kind and its URL.
package com.intellij.util.descriptors

data class ConfigFileItem(val id: String, val url: String)
