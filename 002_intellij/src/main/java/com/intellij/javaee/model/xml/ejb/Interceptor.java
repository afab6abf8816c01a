package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * An {@code <interceptor>} element of ejb-jar.xml.
 */
public interface Interceptor extends com.intellij.javaee.model.common.ejb.Interceptor, JavaeeDomModelElement {
}
