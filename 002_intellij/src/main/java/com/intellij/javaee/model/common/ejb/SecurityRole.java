package com.intellij.javaee.model.common.ejb;

import com.intellij.util.xml.GenericValue;

/**
 * A security role of an EJB module.
 */
public interface SecurityRole {
  GenericValue<String> getRoleName();
}
