package com.intellij.javaee.ejb.role;

import com.intellij.javaee.model.common.ejb.EnterpriseBean;

/**
 * The role of a method in an enterprise bean.
 */
public interface EjbMethodRole {
  EnterpriseBean getEnterpriseBean();
}
