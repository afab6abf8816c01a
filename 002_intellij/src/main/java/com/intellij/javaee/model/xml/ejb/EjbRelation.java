package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * An {@code <ejb-relation>} of ejb-jar.xml: a relationship between two entity beans, one role for each.
 */
public interface EjbRelation extends JavaeeDomModelElement {
  GenericDomValue<String> getEjbRelationName();

  List<EjbRelationshipRole> getEjbRelationshipRoles();

  EjbRelationshipRole addEjbRelationshipRole();
}
