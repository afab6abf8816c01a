package com.intellij.javaee.ejb.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * An enterprise bean of an EJB module, declared in ejb-jar.xml or by annotations.
 */
public interface EnterpriseBean extends CommonModelElement {
  GenericDomValue<String> getEjbName();
}
