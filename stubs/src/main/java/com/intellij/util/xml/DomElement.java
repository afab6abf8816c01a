// Stand-in for the IDE host: an element of an XML file's DOM model (built by the host, here by DomManager or whoever makes the model).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public interface DomElement {
  DomElement getParent();

  Module getModule();

  /** The XML namespace of the element's tag, "" when it has none. */
  String getXmlElementNamespace();

  /** The name of the element's tag, where whoever made the model gives it. */
  default String getXmlElementName() {
    return null;
  }

  /** The element's tag; null while the element has none in the file. */
  default XmlTag getXmlTag() {
    return null;
  }

  default XmlElement getXmlElement() {
    return getXmlTag();
  }

  default XmlFile getContainingFile() {
    return null;
  }

  default DomManager getManager() {
    return null;
  }

  default boolean isValid() {
    return true;
  }

  /** Takes the element's tag out of the file. */
  default void undefine() {
    throw new UnsupportedOperationException("the model of " + this + " is read-only");
  }

  /** A copy that stays valid while the model is changed: it implements the element's interfaces and wraps it. */
  @SuppressWarnings("unchecked")
  default <T extends DomElement> T createStableCopy() {
    java.util.List<Class<?>> interfaces = new java.util.ArrayList<>(java.util.List.of(getClass().getInterfaces()));
    interfaces.add(StableElement.class);
    DomElement self = this;
    return (T)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), interfaces.toArray(new Class[0]), (proxy, method, args) ->
      method.getName().equals("getWrappedElement") ? self : method.invoke(self, args));
  }

  /** This element (unless strict) or the nearest parent of the class. */
  default <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    for (DomElement element = strict ? getParent() : this; element != null; element = element.getParent()) {
      if (requiredClass.isInstance(element)) return requiredClass.cast(element);
    }
    return null;
  }
}
