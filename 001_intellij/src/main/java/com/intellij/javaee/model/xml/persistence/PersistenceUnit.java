package com.intellij.javaee.model.xml.persistence;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

/**
 * A &lt;persistence-unit&gt; of persistence.xml.
 */
public interface PersistenceUnit extends CommonDomModelElement, PersistencePackage {
  @Override
  GenericAttributeValue<String> getName();

  GenericDomValue<String> getProvider();

  Properties getProperties();
}
