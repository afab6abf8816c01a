/*
 * Describes a mapping file's table element as a DOM interface. Its name, schema and catalog
 * attributes are each resolved through their own converter class, and SecondaryTable extends it to
 * reuse these accessors.
 */
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.model.JavaeePersistenceORMResolveConverters;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;table&gt; of an entity of a mapping file.
 */
public interface Table extends CommonDomModelElement, TableInfoProvider {
  /**
   * The XML attribute is "name", but the accessor keeps the TableInfoProvider method name
   * getTableName.
   */
  @Override
  @Attribute("name")
  @Convert(JavaeePersistenceORMResolveConverters.TableResolver.class)
  GenericAttributeValue<String> getTableName();

  @Override
  @Convert(JavaeePersistenceORMResolveConverters.SchemaResolver.class)
  GenericAttributeValue<String> getSchema();

  @Override
  @Convert(JavaeePersistenceORMResolveConverters.CatalogResolver.class)
  GenericAttributeValue<String> getCatalog();
}
