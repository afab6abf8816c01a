package com.intellij.javaee.model.common.persistence.mapping;

/**
 * A one-to-one relationship.
 */
public interface OneToOne extends RelationAttributeBase.AnyToOneBase, RelationAttributeBase.NonManyToOneBase {
}
