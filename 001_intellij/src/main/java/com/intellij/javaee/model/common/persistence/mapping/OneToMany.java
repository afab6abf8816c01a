package com.intellij.javaee.model.common.persistence.mapping;

/**
 * A one-to-many relationship.
 */
public interface OneToMany extends RelationAttributeBase.NonManyToOneBase {
}
