/*
 * The root element of an orm.xml file. It holds the unit metadata and default access, then one
 * list each of entities, mapped superclasses, embeddables and named queries.
 */
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * The root &lt;entity-mappings&gt; of a mapping file (orm.xml).
 */
public interface EntityMappings extends CommonDomModelElement, PersistenceMappings {
  PersistenceUnitMetadata getPersistenceUnitMetadata();

  /** FIELD or PROPERTY. */
  GenericDomValue<String> getAccess();

  List<Entity> getEntities();

  List<MappedSuperclass> getMappedSuperclasses();

  List<Embeddable> getEmbeddables();

  List<NamedQuery> getNamedQueries();

  /**
   * Native queries use the same NamedQuery element type as plain named queries.
   */
  List<NamedQuery> getNamedNativeQueries();
}
