// Stand-in for the IDE host: an element of an XML file's DOM model (built by the host, here by whoever makes the model).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;

public interface DomElement {
  DomElement getParent();

  Module getModule();

  /** The XML namespace of the element's tag, "" when it has none. */
  String getXmlElementNamespace();

  /** The name of the element's tag, where whoever made the model gives it. */
  default String getXmlElementName() {
    return null;
  }

  /** The nearest element of the class among this one (unless strict) and its parents. */
  default <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    for (DomElement element = strict ? getParent() : this; element != null; element = element.getParent()) {
      if (requiredClass.isInstance(element)) return requiredClass.cast(element);
    }
    return null;
  }
}
