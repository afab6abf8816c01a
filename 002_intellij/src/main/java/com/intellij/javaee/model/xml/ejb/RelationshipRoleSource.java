package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * The {@code <relationship-role-source>} of a role: the bean, by its name.
 */
public interface RelationshipRoleSource extends JavaeeDomModelElement {
  GenericDomValue<String> getEjbName();
}
