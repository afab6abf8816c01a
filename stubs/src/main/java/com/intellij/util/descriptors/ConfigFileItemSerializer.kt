// Stand-in for the IDE host: writes a facet's descriptor files into its .iml element and reads them back.
package com.intellij.util.descriptors

import org.jdom.Element

interface ConfigFileItemSerializer {
  fun deserializeConfigFiles(element: Element): List<ConfigFileItem> =
    element.getChildren("deploymentDescriptor").map { (it as Element).let { e -> ConfigFileItem(e.getAttributeValue("name"), e.getAttributeValue("url")) } }

  fun serializeConfigFiles(items: List<ConfigFileItem>, element: Element) {
    for (item in items) element.addContent(Element("deploymentDescriptor").setAttribute("name", item.id).setAttribute("url", item.url))
  }
}
