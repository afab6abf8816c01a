package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;table&gt; of an entity of a mapping file.
 */
public interface Table extends CommonDomModelElement, TableInfoProvider {
  @Override
  @Attribute("name")
  GenericAttributeValue<String> getTableName();

  @Override
  GenericAttributeValue<String> getSchema();

  @Override
  GenericAttributeValue<String> getCatalog();
}
