package com.intellij.javaee.model;

import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileVersion;

/**
 * The EJB module's descriptor, ejb-jar.xml, and its newest version, with the template of a new one.
 */
public interface EjbRootDescriptor {
  ConfigFileMetaData EJB_JAR_META_DATA =
    new ConfigFileMetaData("EJB Module Deployment Descriptor", "ejb-jar.xml", "META-INF", new ConfigFileVersion("3.2", "ejb-jar.3_2.xml"));
}
