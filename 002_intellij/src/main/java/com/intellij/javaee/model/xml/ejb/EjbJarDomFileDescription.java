package com.intellij.javaee.model.xml.ejb;

import com.intellij.util.xml.DomFileDescription;

/**
 * The DOM model of EJB module descriptors (ejb-jar.xml): root tag "ejb-jar".
 */
public class EjbJarDomFileDescription extends DomFileDescription<EjbJar> {
  public EjbJarDomFileDescription() {
    super(EjbJar.class, "ejb-jar");
  }
}
