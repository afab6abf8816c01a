package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * The {@code <method-params>} of a named method: the parameter types, in order.
 */
public interface MethodParams extends JavaeeDomModelElement {
  List<GenericDomValue<String>> getMethodParams();
}
