/*
 * Backs a persistence-unit element of persistence.xml. It hands callers an anonymous model helper
 * whose methods read the unit's own DOM children, so every answer reflects the current tags.
 * Properties are copied into a fresh Properties object on each request. The unit's XML tag
 * identifies it.
 */
package com.intellij.jpa.model.xml.impl;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.persistence.model.helpers.PersistenceUnitModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.GenericValue;

import java.util.List;

import java.util.Properties;

/**
 * A persistence unit of persistence.xml: its properties as the model helper gives them.
 */
public abstract class PersistenceUnitImpl extends BaseImpl implements PersistenceUnit {
  @Override
  public PersistenceUnitModelHelper getModelHelper() {
    // A new helper is built on every call; it holds no state of its own and reads through
    // PersistenceUnitImpl.this.
    return new PersistenceUnitModelHelper() {
      @Override
      public Properties getPersistenceUnitProperties() {
        Properties result = new Properties();
        for (Property property : getProperties().getProperties()) {
          String name = property.getName().getStringValue();
          String value = property.getValue().getStringValue();
          // A property lacking a name or a value is skipped. When two properties share a name,
          // setProperty lets the later one overwrite the earlier, so name="a" with "1" and then
          // "2" yields "2".
          if (name != null && value != null) result.setProperty(name, value);
        }
        return result;
      }

      @Override
      public GenericValue<Boolean> getExcludeUnlistedClasses() {
        return PersistenceUnitImpl.this.getExcludeUnlistedClasses();
      }

      @Override
      public List<? extends GenericValue<PsiFile>> getJarFiles() {
        return PersistenceUnitImpl.this.getJarFiles();
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> List<? extends GenericValue<T>> getMappingFiles(Class<T> mappingsClass) {
        // The mapping-files list is returned unchanged whatever mappingsClass is; the cast through
        // List<?> only satisfies the generic signature.
        return (List<? extends GenericValue<T>>)(List<?>)PersistenceUnitImpl.this.getMappingFiles();
      }

      @Override
      public List<? extends GenericValue<PsiClass>> getClasses() {
        return PersistenceUnitImpl.this.getClasses();
      }

      @Override
      public Object getAdditionalMapping() {
        // This model gives units no additional mapping, so the result is null on every call.
        return null;
      }
    };
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlTag();
  }
}
