// Stand-in for the IDE host: what a converter is told about the value it converts.
package com.intellij.util.xml;

public abstract class ConvertContext {
  /** The DOM element whose value is converted. */
  public abstract DomElement getInvocationElement();

  /** The tag of the element whose value is converted. */
  public com.intellij.psi.xml.XmlElement getXmlElement() {
    return getInvocationElement().getXmlElement();
  }

  /** The XML element that holds the value (an attribute's value, or the tag). */
  public com.intellij.psi.xml.XmlElement getReferenceXmlElement() {
    return DomUtil.getValueElement((GenericDomValue<?>)getInvocationElement());
  }
}
