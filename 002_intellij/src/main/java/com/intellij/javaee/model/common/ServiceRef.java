package com.intellij.javaee.model.common;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * A reference to a web service ({@code <service-ref>}, {@code @WebServiceRef}).
 */
public interface ServiceRef extends JavaeeReference {
  GenericValue<PsiClass> getType();

  GenericValue<PsiClass> getValue();

  GenericValue<String> getWsdlLocation();
}
