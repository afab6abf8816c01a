/*
 * Serves the entity-mappings root of a mapping file as its own mappings model helper. Entity,
 * mapped-superclass and embeddable lists are the DOM child lists themselves, and listeners are
 * always empty. Declared access goes through PersistentObjectBaseImpl.accessType, so the root and
 * each object read access strings the same way.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.mapping.EntityMappings;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentSuperclass;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.psi.util.PropertyMemberType;

import java.util.Collections;
import java.util.List;

/**
 * The root of a mapping file, read as a mapping source: its entities, mapped superclasses, embeddables and named queries
 * (listeners of mapping files are not modelled yet).
 */
public abstract class EntityMappingsImpl extends BaseImpl implements EntityMappings, PersistenceMappingsModelHelper {
  @Override
  public PersistenceMappingsModelHelper getModelHelper() {
    return this;
  }

  @Override
  public List<? extends PersistentEntity> getPersistentEntities() {
    return getEntities();
  }

  @Override
  public List<? extends PersistentSuperclass> getPersistentSuperclasses() {
    return getMappedSuperclasses();
  }

  @Override
  public List<? extends PersistentEmbeddable> getPersistentEmbeddables() {
    return getEmbeddables();
  }

  @Override
  public List<? extends PersistenceListener> getPersistentListeners() {
    return Collections.emptyList();
  }

  @Override
  public PropertyMemberType getDeclaredAccess() {
    // "FIELD" maps to field access and "PROPERTY" to getter access; an absent value or any other
    // string, lowercase spellings included, maps to null.
    return PersistentObjectBaseImpl.accessType(getAccess().getValue());
  }
}
