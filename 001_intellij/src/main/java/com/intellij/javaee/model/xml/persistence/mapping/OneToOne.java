package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * A &lt;one-to-one&gt; attribute of a mapping file.
 */
public interface OneToOne extends RelationAttributeBase, com.intellij.javaee.model.common.persistence.mapping.OneToOne {
}
