package com.intellij.javaee.model.xml.persistence;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A &lt;persistence-unit&gt; of persistence.xml.
 */
public interface PersistenceUnit extends CommonDomModelElement, PersistencePackage {
  @Override
  GenericAttributeValue<String> getName();

  GenericDomValue<String> getProvider();

  Properties getProperties();

  /** The managed classes the unit lists (&lt;class&gt;). */
  List<GenericDomValue<String>> getClasses();

  /** Set: only the classes listed are managed. */
  GenericDomValue<Boolean> getExcludeUnlistedClasses();
}
