/*
 * Describes JPA mapping XML files to the DOM framework. It names EntityMappings as the root
 * element class with root tag entity-mappings, maps each mapping interface to its implementation,
 * and decides which XML files qualify. initializeFileDescription binds entities, mapped
 * superclasses, embeddables and each attribute kind to their implementation classes, so DOM
 * elements of those types get that behavior. isMyFile accepts or rejects a file by the namespace
 * of its entity-mappings root tag.
 */
package com.intellij.jpa;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.model.xml.persistence.mapping.Basic;
import com.intellij.javaee.model.xml.persistence.mapping.Embeddable;
import com.intellij.javaee.model.xml.persistence.mapping.Embedded;
import com.intellij.javaee.model.xml.persistence.mapping.EmbeddedId;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.javaee.model.xml.persistence.mapping.Id;
import com.intellij.javaee.model.xml.persistence.mapping.ManyToMany;
import com.intellij.javaee.model.xml.persistence.mapping.ManyToOne;
import com.intellij.javaee.model.xml.persistence.mapping.MappedSuperclass;
import com.intellij.javaee.model.xml.persistence.mapping.OneToMany;
import com.intellij.javaee.model.xml.persistence.mapping.OneToOne;
import com.intellij.javaee.model.xml.persistence.mapping.Transient;
import com.intellij.javaee.model.xml.persistence.mapping.Version;
import com.intellij.jpa.model.xml.impl.mapping.AttributeImpl;
import com.intellij.jpa.model.xml.impl.mapping.EntityImpl;
import com.intellij.jpa.model.xml.impl.mapping.EntityMappingsImpl;
import com.intellij.jpa.model.xml.impl.mapping.PersistentObjectBaseImpl;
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
    // BaseImpl is registered for the common interface that the model's elements share, alongside
    // the more specific registrations below.
    registerImplementation(CommonDomModelElement.class, BaseImpl.class);
    registerImplementation(EntityMappings.class, EntityMappingsImpl.class);
    registerImplementation(Entity.class, EntityImpl.class);
    registerImplementation(MappedSuperclass.class, PersistentObjectBaseImpl.MappedSuperclassImpl.class);
    registerImplementation(Embeddable.class, PersistentObjectBaseImpl.EmbeddableImpl.class);
    // Each attribute kind in the mapping file gets its own nested AttributeImpl class.
    registerImplementation(Id.class, AttributeImpl.IdImpl.class);
    registerImplementation(EmbeddedId.class, AttributeImpl.EmbeddedIdImpl.class);
    registerImplementation(Basic.class, AttributeImpl.BasicImpl.class);
    registerImplementation(Version.class, AttributeImpl.VersionImpl.class);
    registerImplementation(ManyToOne.class, AttributeImpl.ManyToOneImpl.class);
    registerImplementation(OneToMany.class, AttributeImpl.OneToManyImpl.class);
    registerImplementation(OneToOne.class, AttributeImpl.OneToOneImpl.class);
    registerImplementation(ManyToMany.class, AttributeImpl.ManyToManyImpl.class);
    registerImplementation(Embedded.class, AttributeImpl.EmbeddedImpl.class);
    registerImplementation(Transient.class, AttributeImpl.TransientImpl.class);
  }

  public boolean isMyFile(final XmlFile file, final Module module) {
    String nameSpace = JavaeeUtil.getRootTagNS(file, "entity-mappings");
    return nameSpace != null && nameSpace.isEmpty() ||
      "http://java.sun.com/xml/ns/persistence/orm".equals(nameSpace) ||
      "http://xmlns.jcp.org/xml/ns/persistence/orm".equals(nameSpace);
  }
}
