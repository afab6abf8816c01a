/*
 * DOM root of weblogic-ejb-jar.xml, giving access to its weblogic-enterprise-bean entries.
 */
package com.intellij.javaee.weblogic.model;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * Root of weblogic-ejb-jar.xml.
 */
public interface WeblogicEjbJar extends DomElement {
  List<WeblogicEnterpriseBean> getWeblogicEnterpriseBeans();
}
