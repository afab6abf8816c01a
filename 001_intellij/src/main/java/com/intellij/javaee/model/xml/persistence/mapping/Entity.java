/*
 * An entity element of a mapping file, joining the mapping-file object view with the persistence
 * model's entity. The class attribute is read through getClazz, since Object already has a final
 * getClass.
 */
package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/**
 * An &lt;entity&gt; of a mapping file.
 */
public interface Entity extends PersistentObjectBase, PersistentEntity {
  @Override
  @Attribute("class")
  GenericAttributeValue<PsiClass> getClazz();

  @Override
  GenericAttributeValue<String> getName();

  /** FIELD or PROPERTY. */
  GenericAttributeValue<String> getAccess();

  Table getTable();

  List<SecondaryTable> getSecondaryTables();

  Inheritance getInheritance();

  IdClass getIdClass();

  Attributes getAttributes();

  List<AssociationOverride> getAssociationOverrides();

  /**
   * isValid is inherited from more than one parent, so it is pinned to PersistentObjectBase's
   * version.
   */
  @Override
  default boolean isValid() {
    return PersistentObjectBase.super.isValid();
  }
}
