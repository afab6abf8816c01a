// Stand-in for the IDE host: the versions a starter's generated build file uses, read from the <properties> of a pom.
package com.intellij.ide.starters.local

import org.w3c.dom.Element
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

class DependencyConfig(val properties: Map<String, String>) {
  companion object {
    fun read(pom: URL): DependencyConfig {
      val root = pom.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
      val properties = (root.getElementsByTagName("properties").item(0) as Element?)?.childNodes
      return DependencyConfig((0 until (properties?.length ?: 0)).map { properties!!.item(it) }.filterIsInstance<Element>()
                                .associate { it.tagName to it.textContent.trim() })
    }
  }
}
