package com.intellij.javaee.model.common.ejb;

/**
 * A message-driven bean.
 */
public interface MessageDrivenBean extends EnterpriseBean {
}
