package com.intellij.jpa.model.xml.impl;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiElement;

import java.util.Properties;

/**
 * A persistence unit of persistence.xml: its properties as the model helper gives them.
 */
public abstract class PersistenceUnitImpl extends BaseImpl implements PersistenceUnit {
  @Override
  public PersistenceUnitModelHelper getModelHelper() {
    return () -> {
      Properties result = new Properties();
      for (Property property : getProperties().getProperties()) {
        String name = property.getName().getStringValue();
        String value = property.getValue().getStringValue();
        if (name != null && value != null) result.setProperty(name, value);
      }
      return result;
    };
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlTag();
  }
}
