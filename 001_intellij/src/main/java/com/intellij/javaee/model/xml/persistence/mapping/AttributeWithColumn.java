package com.intellij.javaee.model.xml.persistence.mapping;

/**
 * An attribute of a mapping file mapped to one &lt;column&gt;.
 */
public interface AttributeWithColumn extends AttributeBase, com.intellij.javaee.model.common.persistence.mapping.AttributeWithColumn {
  @Override
  ColumnBase getColumn();
}
