/*
 * Holds the interceptor elements of ejb-jar.xml as the common interceptor set; addInterceptor
 * creates a new interceptor child element.
 */
package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.InterceptorSet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;

import java.util.List;

/**
 * The {@code <interceptors>} element of ejb-jar.xml.
 */
public interface Interceptors extends JavaeeDomModelElement, InterceptorSet {
  List<Interceptor> getInterceptors();

  Interceptor addInterceptor();
}
