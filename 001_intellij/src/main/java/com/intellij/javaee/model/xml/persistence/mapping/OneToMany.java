package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * A &lt;one-to-many&gt; attribute of a mapping file.
 */
public interface OneToMany extends RelationAttributeBase.AnyToManyBase, com.intellij.javaee.model.common.persistence.mapping.OneToMany {
}
