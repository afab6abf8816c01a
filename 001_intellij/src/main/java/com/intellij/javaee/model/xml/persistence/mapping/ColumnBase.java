/*
 * A column element of a mapping file whose attributes are resolved by converters: the name as a
 * column and the table as a table.
 */
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * A column of a mapping file: its name, in the table it names.
 */
public interface ColumnBase extends CommonDomModelElement, com.intellij.javaee.model.common.persistence.mapping.ColumnBase {
  @Override
  @Convert(JavaeePersistenceORMResolveConverters.ColumnResolver.class)
  GenericAttributeValue<String> getName();

  @Convert(JavaeePersistenceORMResolveConverters.TableResolver.class)
  GenericAttributeValue<String> getTable();
}
