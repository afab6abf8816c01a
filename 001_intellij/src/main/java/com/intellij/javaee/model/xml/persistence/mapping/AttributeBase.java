package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * An attribute of an object of a mapping file: it names a member of the object's class.
 */
public interface AttributeBase extends CommonDomModelElement, PersistentAttribute {
  @Override
  GenericAttributeValue<String> getName();

  @Override
  default boolean isValid() {
    return CommonDomModelElement.super.isValid();
  }
}
