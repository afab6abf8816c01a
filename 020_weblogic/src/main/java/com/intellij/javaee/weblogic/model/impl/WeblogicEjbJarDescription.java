package com.intellij.javaee.weblogic.model.impl;

import com.intellij.javaee.weblogic.model.WeblogicEjbJar;
import com.intellij.util.xml.DomFileDescription;

/**
 * weblogic-ejb-jar.xml, the WebLogic descriptor of an EJB module.
 */
public class WeblogicEjbJarDescription extends DomFileDescription<WeblogicEjbJar> {
  public WeblogicEjbJarDescription() {
    super(WeblogicEjbJar.class, "weblogic-ejb-jar");
  }
}
