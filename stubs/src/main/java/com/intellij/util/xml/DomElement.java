// Stand-in for the IDE host: an element of an XML file's DOM model (built by the host, here by whoever makes the model).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;

public interface DomElement {
  DomElement getParent();

  Module getModule();

  /** The XML namespace of the element's tag, "" when it has none. */
  String getXmlElementNamespace();
}
