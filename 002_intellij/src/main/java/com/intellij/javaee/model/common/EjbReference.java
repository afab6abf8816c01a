package com.intellij.javaee.model.common;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.xml.Description;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A reference to an enterprise bean ({@code <ejb-ref>}, {@code <ejb-local-ref>}, {@code @EJB}).
 */
public interface EjbReference extends JavaeeReference {
  GenericValue<PsiClass> getBeanInterface();

  GenericValue<EnterpriseBean> getEjbLink();

  List<? extends Description> getDescriptions();

  Description addDescription();
}
