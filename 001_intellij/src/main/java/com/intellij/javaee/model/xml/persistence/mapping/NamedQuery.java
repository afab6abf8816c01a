package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

/**
 * A &lt;named-query&gt; or &lt;named-native-query&gt; of a mapping file: its name and its &lt;query&gt; text.
 */
public interface NamedQuery extends CommonDomModelElement, PersistenceQuery {
  @Override
  GenericAttributeValue<String> getName();

  @Override
  GenericDomValue<String> getQuery();
}
