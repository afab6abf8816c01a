package com.intellij.javaee.model.common.ejb;

/**
 * A session bean.
 */
public interface SessionBean extends EnterpriseBean {
}
