package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * A bean with client views: its home and component interfaces, remote and local.
 */
public interface EjbWithHome extends EnterpriseBean {
  GenericValue<PsiClass> getHome();

  GenericValue<PsiClass> getRemote();

  GenericValue<PsiClass> getLocalHome();

  GenericValue<PsiClass> getLocal();
}
