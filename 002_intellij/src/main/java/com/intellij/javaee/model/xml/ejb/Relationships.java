package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * The {@code <relationships>} of ejb-jar.xml: the container-managed relationships between entity beans.
 */
public interface Relationships extends JavaeeDomModelElement {
  EjbRelation addEjbRelation();
}
