package com.intellij.javaee.model.common.ejb;

import com.intellij.util.xml.GenericValue;

/**
 * A role name a bean's code uses, linked to a security role.
 */
public interface SecurityRoleRef {
  GenericValue<String> getRoleName();

  GenericValue<String> getRoleLink();
}
