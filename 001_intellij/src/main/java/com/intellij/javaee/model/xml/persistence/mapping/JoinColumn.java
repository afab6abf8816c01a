package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A &lt;join-column&gt; of a mapping file: a column that refers to a column of another table.
 */
public interface JoinColumn extends ColumnBase {
  @Convert(JavaeePersistenceORMResolveConverters.ColumnResolver.class)
  GenericAttributeValue<String> getReferencedColumnName();
}
