/*
 * Narrows the common interceptor's class to a DOM value resolved to a PSI class, and adds the
 * groups of environment references an interceptor may declare.
 */
package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.model.xml.JndiEnvironmentRefsGroup;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericDomValue;

/**
 * An {@code <interceptor>} element of ejb-jar.xml.
 */
public interface Interceptor extends com.intellij.javaee.model.common.ejb.Interceptor, JavaeeDomModelElement, JndiEnvironmentRefsGroup {
  @Override
  GenericDomValue<PsiClass> getInterceptorClass();
}
