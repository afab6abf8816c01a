package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * An &lt;version&gt; attribute of a mapping file.
 */
public interface Version extends AttributeWithColumn, com.intellij.javaee.model.common.persistence.mapping.Version {
}
