package com.intellij.javaee.model.common.persistence.mapping;

/**
 * An attribute mapped to one column.
 */
public interface AttributeWithColumn extends com.intellij.persistence.model.PersistentAttribute {
  ColumnBase getColumn();
}
