package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * A &lt;transient&gt; attribute of a mapping file: not persisted.
 */
public interface Transient extends AttributeBase, com.intellij.javaee.model.common.persistence.mapping.Transient {
}
