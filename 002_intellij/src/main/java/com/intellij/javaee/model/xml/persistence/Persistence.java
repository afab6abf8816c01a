/*
 * Root of a persistence.xml model: the persistence units, the version attribute, and
 * addPersistenceUnit to create a new unit element.
 */
package com.intellij.javaee.model.xml.persistence;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/**
 * The root &lt;persistence&gt; of persistence.xml.
 */
public interface Persistence extends CommonDomModelElement {
  List<PersistenceUnit> getPersistenceUnits();

  GenericAttributeValue<String> getVersion();

  PersistenceUnit addPersistenceUnit();
}
