package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * A &lt;many-to-one&gt; attribute of a mapping file.
 */
public interface ManyToOne extends RelationAttributeBase, com.intellij.javaee.model.common.persistence.mapping.ManyToOne {
}
