package com.intellij.javaee.model.common.ejb;

/**
 * An entity bean.
 */
public interface EntityBean extends EnterpriseBean {
}
