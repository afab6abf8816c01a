package com.intellij.javaee;

import com.intellij.util.descriptors.ConfigFileMetaData;

/**
 * The JPA descriptor kinds: persistence.xml and the default orm.xml, both under META-INF.
 */
public interface JavaeePersistenceDescriptorsConstants {
  ConfigFileMetaData PERSISTENCE_XML_META_DATA = new ConfigFileMetaData("persistence.xml", "persistence.xml", "META-INF");
  ConfigFileMetaData ORM_XML_META_DATA = new ConfigFileMetaData("orm.xml", "orm.xml", "META-INF");
}
