/*
 * Adds to a non-entity bean the interface it receives messages through and its activation
 * configuration properties.
 */
package com.intellij.javaee.model.common.ejb;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A message-driven bean.
 */
public interface MessageDrivenBean extends NonEntityBean {
  GenericValue<PsiClass> getMessageListenerInterface();

  List<? extends ActivationConfigProperty> getActivationConfigProperties();
}
