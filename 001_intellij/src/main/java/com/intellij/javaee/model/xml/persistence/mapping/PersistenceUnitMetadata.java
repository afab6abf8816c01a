package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * The &lt;persistence-unit-metadata&gt; of a mapping file.
 */
public interface PersistenceUnitMetadata extends CommonDomModelElement {
  /** Set: the mapping files hold all the metadata, annotations are not read. */
  GenericDomValue<Boolean> getXmlMappingMetadataComplete();
}
