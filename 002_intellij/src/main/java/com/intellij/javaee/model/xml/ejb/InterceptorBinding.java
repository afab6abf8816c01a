package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * An {@code <interceptor-binding>} of ejb-jar.xml: the bean (by its ejb-name) whose methods the interceptors (by class)
 * are bound to.
 */
public interface InterceptorBinding extends JavaeeDomModelElement, com.intellij.javaee.model.common.ejb.InterceptorBinding {
  GenericDomValue<EnterpriseBean> getEnterpriseBean();

  /** The bound bean's name ("*" for all beans). */
  GenericDomValue<String> getEjbName();

  List<GenericDomValue<String>> getInterceptorClasses();

  GenericDomValue<String> addInterceptorClass();
}
