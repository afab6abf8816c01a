package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import java.util.List;

/**
 * A relationship attribute of a mapping file.
 */
public interface RelationAttributeBase extends AttributeBase, PersistentRelationshipAttribute {
  /** The target-entity it names; the target entity class (getTargetEntityClass) is this, else the member's type. */
  GenericAttributeValue<PsiClass> getTargetEntity();

  GenericAttributeValue<FetchType> getFetch();

  /** Of a to-one relationship. */
  GenericAttributeValue<Boolean> getOptional();

  /** Of all but a many-to-one relationship: the attribute of the other side that owns it. */
  GenericAttributeValue<String> getMappedBy();

  List<JoinColumn> getJoinColumns();

  JoinTable getJoinTable();

  /** A relationship to many entities, which may be ordered. */
  interface AnyToManyBase extends RelationAttributeBase {
    GenericDomValue<String> getOrderBy();
  }
}
