package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.enums.Multiplicity;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * An {@code <ejb-relationship-role>}: one bean's side of a relationship, with its multiplicity.
 */
public interface EjbRelationshipRole extends JavaeeDomModelElement {
  GenericDomValue<Multiplicity> getMultiplicity();

  RelationshipRoleSource getRelationshipRoleSource();
}
