package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * A &lt;many-to-many&gt; attribute of a mapping file.
 */
public interface ManyToMany extends RelationAttributeBase.AnyToManyBase, com.intellij.javaee.model.common.persistence.mapping.ManyToMany {
}
