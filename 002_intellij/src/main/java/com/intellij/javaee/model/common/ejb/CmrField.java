package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.javaee.model.enums.Multiplicity;
import com.intellij.util.xml.GenericValue;

/**
 * A container-managed relationship field of an entity bean.
 */
public interface CmrField extends JavaeeModelElement {
  GenericValue<String> getCmrFieldName();

  /** The multiplicity of this field's side of the relationship. */
  GenericValue<Multiplicity> getMultiplicity();

  /** The name of the bean holding the field. */
  String getEntityBeanName();

  /** The field on the other side of the relationship; null when that side has none. */
  CmrField getOppositeField();

  /** The bean on the other side of the relationship. */
  EntityBean getOppositeEntity();
}
