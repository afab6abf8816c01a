package com.intellij.javaee.model.common.ejb;

import com.intellij.jam.model.common.CommonModelElement;

import java.util.List;

/**
 * The interceptors of an EJB model.
 */
public interface InterceptorSet extends CommonModelElement {
  List<? extends Interceptor> getInterceptors();
}
