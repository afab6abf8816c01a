package com.intellij.jpa;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.jpa.model.xml.impl.mapping.EntityImpl;
import com.intellij.jpa.model.xml.impl.mapping.EntityMappingsImpl;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;

/**
 * The DOM model of JPA mapping files (orm.xml): root tag "entity-mappings", with no namespace or a persistence/orm one.
 */
public class OrmDomFileDescription extends DomFileDescription<EntityMappings> {

  public OrmDomFileDescription() {
    super(EntityMappings.class, "entity-mappings");
  }

  protected void initializeFileDescription() {
    registerImplementation(CommonDomModelElement.class, BaseImpl.class);
    registerImplementation(EntityMappings.class, EntityMappingsImpl.class);
    registerImplementation(Entity.class, EntityImpl.class);
  }

  public boolean isMyFile(final XmlFile file, final Module module) {
    String nameSpace = JavaeeUtil.getRootTagNS(file, "entity-mappings");
    return nameSpace != null && nameSpace.isEmpty() ||
      "http://java.sun.com/xml/ns/persistence/orm".equals(nameSpace) ||
      "http://xmlns.jcp.org/xml/ns/persistence/orm".equals(nameSpace);
  }
}
