package com.intellij.javaee.model.common.ejb;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * The EJB model of a module (its ejb-jar.xml, its annotations, or both merged).
 */
public interface EjbRootElement extends CommonModelElement {
  GenericValue<String> getVersion();

  EnterpriseBeanSet getEnterpriseBeans();

  InterceptorSet getInterceptors();

  List<? extends ApplicationException> getApplicationExceptions();

  List<? extends SecurityRole> getSecurityRoles();
}
