package com.intellij.javaee.weblogic.model.persistence;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * Root of the CMP RDBMS descriptor (weblogic-cmp-rdbms-jar.xml).
 */
public interface WeblogicRdbmsJar extends DomElement {
  List<WeblogicRdbmsBean> getWeblogicRdbmsBeans();
}
