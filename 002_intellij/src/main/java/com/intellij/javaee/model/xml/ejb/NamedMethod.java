package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * A method named in ejb-jar.xml ({@code <method>}, {@code <create-method>}, {@code <timeout-method>}, {@code <bean-method>}):
 * its name and, optionally, its parameter types.
 */
public interface NamedMethod extends JavaeeDomModelElement {
  MethodParams getMethodParams();
}
