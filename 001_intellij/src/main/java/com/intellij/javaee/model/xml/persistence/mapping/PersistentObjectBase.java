package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.javaee.model.common.persistence.mapping.PersistentObject;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * An entity, embeddable or mapped superclass of a mapping file.
 */
public interface PersistentObjectBase extends CommonDomModelElement, PersistentObject {
  /** Set: this object's annotations are not read. */
  GenericAttributeValue<Boolean> getMetadataComplete();

  @Override
  @Attribute("class")
  GenericAttributeValue<PsiClass> getClazz();

  /** FIELD or PROPERTY. */
  GenericAttributeValue<String> getAccess();

  Attributes getAttributes();

  @Override
  default boolean isValid() {
    return CommonDomModelElement.super.isValid();
  }

  @Override
  default XmlFile getContainingFile() {
    return CommonDomModelElement.super.getContainingFile();
  }
}
