package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A &lt;primary-key-join-column&gt; of a mapping file: a primary key column that refers to a primary key column of another table.
 */
public interface PrimaryKeyJoinColumn extends CommonDomModelElement {
  @Convert(JavaeePersistenceORMResolveConverters.ColumnResolver.class)
  GenericAttributeValue<String> getReferencedColumnName();
}
