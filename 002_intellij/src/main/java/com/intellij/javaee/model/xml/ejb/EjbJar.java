package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The root of an ejb-jar.xml descriptor (element {@code <ejb-jar>}).
 */
public interface EjbJar extends JavaeeDomModelElement {
  EnterpriseBeans getEnterpriseBeans();

  Interceptors getInterceptors();

  AssemblyDescriptor getAssemblyDescriptor();

  GenericAttributeValue<String> getVersion();

  PsiManager getPsiManager();
}
