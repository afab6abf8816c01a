package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

import java.util.List;

/**
 * The {@code <interceptors>} element of ejb-jar.xml.
 */
public interface Interceptors extends JavaeeDomModelElement {
  List<Interceptor> getInterceptors();

  Interceptor addInterceptor();
}
