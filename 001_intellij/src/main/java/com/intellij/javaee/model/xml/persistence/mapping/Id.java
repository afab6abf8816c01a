package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * An &lt;id&gt; attribute of a mapping file.
 */
public interface Id extends AttributeWithColumn, com.intellij.javaee.model.common.persistence.mapping.Id {
}
