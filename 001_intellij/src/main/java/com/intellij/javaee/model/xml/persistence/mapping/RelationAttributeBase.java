package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

/**
 * A relationship attribute of a mapping file.
 */
public interface RelationAttributeBase extends CommonDomModelElement {
  GenericAttributeValue<String> getName();

  @Attribute("target-entity")
  GenericAttributeValue<PsiClass> getTargetEntityClass();

  /** A relationship to many entities, which may be ordered. */
  interface AnyToManyBase extends RelationAttributeBase {
    GenericDomValue<String> getOrderBy();
  }
}
