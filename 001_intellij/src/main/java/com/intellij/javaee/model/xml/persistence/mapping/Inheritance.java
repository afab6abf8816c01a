package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;inheritance&gt; strategy of an entity of a mapping file.
 */
public interface Inheritance extends CommonDomModelElement {
  GenericAttributeValue<PersistenceInheritanceType> getStrategy();
}
