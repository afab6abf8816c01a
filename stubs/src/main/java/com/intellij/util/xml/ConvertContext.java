// Stand-in for the IDE host: what a converter is told about the value it converts.
package com.intellij.util.xml;

public abstract class ConvertContext {
  /** The DOM element whose value is converted. */
  public abstract DomElement getInvocationElement();
}
