package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * An &lt;embedded&gt; attribute of a mapping file: its value is an embeddable object.
 */
public interface Embedded extends AttributeBase, com.intellij.javaee.model.common.persistence.mapping.Embedded {
}
