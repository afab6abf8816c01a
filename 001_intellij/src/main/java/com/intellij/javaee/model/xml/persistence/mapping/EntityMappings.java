package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistenceMappings;

/**
 * The root &lt;entity-mappings&gt; of a mapping file (orm.xml).
 */
public interface EntityMappings extends CommonDomModelElement, PersistenceMappings {
  PersistenceUnitMetadata getPersistenceUnitMetadata();
}
