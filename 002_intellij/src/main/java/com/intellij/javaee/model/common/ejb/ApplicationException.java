package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

/**
 * An application exception: its class and whether it rolls the transaction back.
 */
public interface ApplicationException {
  GenericValue<PsiClass> getExceptionClass();

  GenericValue<Boolean> getRollback();
}
